/*
 * Shows a shop's withdrawable balance and its configured payout account, and sends the main button
 * to identity verification, account setup or a bank or Alipay confirmation screen. The base class
 * hooks read the verification code and user id from preferences, bind the views and give the
 * button a first label from that code. Each resume calls getShopYue, whose response stores the
 * balance data in yueInfo, sets the button's label, enabled state and hasBank/noBank tag, and
 * fills the account row through setAccount. onClick reads the verification code again, then the
 * button tag and yueInfo, to pick the next screen, so a click before any response only reaches the
 * verification or account-setup branches.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.setting.ShopVerifyInfoActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.GetShopYueAccount;
import com.cyneren.android.weidian.info.setting.GetShopYueInfo;
import com.cyneren.android.weidian.resp.GetShopYueResp;
import com.cyneren.android.weidian.util.LeeAppUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;

/**
 * One OnClickListener serves the back, record and apply buttons; onClick tells them apart by
 * reference.
 */
public class WithDrawCashNewActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = WithDrawCashNewActivity.class.getSimpleName();

    private ImageButton btnBack;
    private Button btnApplyNow;
    private Button btnRecord;
    private TextView textViewAmount;
    private ImageView imageView_bank;
    private LinearLayout layoutBankInfo;
    private TextView textViewBankName, textViewBankNum, textViewShopName;
    private Button btnTixian;

    private PreferenceUtil mPreference;
    private String auth;
    /**
     * The user id from preferences doubles as the shop id sent with the balance request.
     */
    private String shopId;
    /**
     * Data from the latest successful balance response; it stays null until one arrives, and
     * onClick then ignores apply clicks in the verified branch.
     */
    private GetShopYueInfo yueInfo;

    /**
     * Tag values stored on btnApplyNow so onClick can tell whether the response showed a
     * configured payout account.
     */
    private final static String TAG_HAS_NO_BANK = "noBank";
    private final static String TAG_HAS_BANK = "hasBank";

    @Override
    protected void initContext() {
        mPreference = new PreferenceUtil(this);
        auth = mPreference.getAuth();
        shopId = mPreference.getUserId();
        setContentView(R.layout.layout_withdraw_bank);
    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        // The header's save button is reused as the withdrawal-record entry.
        btnRecord = (Button) findViewById(R.id.btn_save);
        btnRecord.setVisibility(View.VISIBLE);
        btnRecord.setText("提现记录");
        btnRecord.setOnClickListener(this);

        imageView_bank = (ImageView) findViewById(R.id.imageView_bank);
        layoutBankInfo = (LinearLayout) findViewById(R.id.linearLayout_bankInfo);
        textViewBankName = (TextView) findViewById(R.id.textView_bankName);
        textViewBankNum = (TextView) findViewById(R.id.textView_bankNum);
        textViewShopName = (TextView) findViewById(R.id.textView_shopName);
        btnApplyNow = (Button) findViewById(R.id.btn_applyNow);
        // Default tag, so the tag comparison in onClick always has a value even before any
        // response.
        btnApplyNow.setTag(TAG_HAS_NO_BANK);
        textViewAmount = (TextView) findViewById(R.id.textView_accountBalance);

        btnApplyNow.setOnClickListener(this);

        //根据认证状态显示提现申请按钮状态
        if (mPreference.getAuth().equals("0")) {//未认证用户
            // Codes "0" to "4" each get a label here; any other code leaves the layout's own text
            // and enabled state.
            btnApplyNow.setText("认证后即可提现，现在去认证");
            btnApplyNow.setEnabled(true);
        } else if (mPreference.getAuth().equals("1")) {//认证审核中
            btnApplyNow.setText("认证审核中,无法提现");
            btnApplyNow.setSelected(true);
            btnApplyNow.setEnabled(false);
        } else if (mPreference.getAuth().equals("2")) {//已经认证
            btnApplyNow.setText("配置提现账户");
            btnApplyNow.setEnabled(true);
        } else if (mPreference.getAuth().equals("3")) {//审核失败
            btnApplyNow.setText("审核失败，请重新提交认证");
            btnApplyNow.setEnabled(true);
        } else if (mPreference.getAuth().equals("4")) {
            btnApplyNow.setText("审核失败，请重新提交认证");
            btnApplyNow.setEnabled(true);
        }

    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    /**
     * Refetching on every resume makes the screen show the new balance and account after returning
     * from the setup or confirm screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getShopYue();
    }

    @Override
    protected String initTitleText() {
        return "我要提现";
    }

    @Override
    public void onClick(View v) {
        // Back finishes this screen; record opens the history with the slide animation from
        // defaultUpanim.
        if (v == btnBack) {
            this.finish();
        } else if (v == btnRecord) {
            startActivity(new Intent(this, WithDrawRecordActivity.class));
            defaultUpanim();
        } else if (v == btnApplyNow) {
            //判断认证状态。按钮状态
            if (mPreference.getAuth().equals("0")) {//未认证用户
                // Unverified users go to verification and this screen is finished, so back from
                // there does not return here.
                startActivity(new Intent(this, ShopVerifyInfoActivity.class));
                this.finish();
            } else if (mPreference.getAuth().equals("1")) {//认证审核中
            } else if (mPreference.getAuth().equals("2")) {//已经认证
                // With a verified code the tag picks the path: noBank opens account setup with the
                // whole yueInfo serialized under "WITHDRAW_INFO".
                if (btnApplyNow.getTag().equals(TAG_HAS_NO_BANK)) {
                    if (yueInfo != null) {
                        Intent intent = new Intent(this, WithDrawConfigBankActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("WITHDRAW_INFO", yueInfo);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                } else if (btnApplyNow.getTag().equals(TAG_HAS_BANK)) {
                    if (yueInfo != null && yueInfo.account != null) {
                        // contains matches both the personal_ and company_ variants, e.g.
                        // "company_bank" goes to the bank confirm screen; a type containing
                        // neither word does nothing.
                        if (yueInfo.account.type.contains("bank")) {//银行
                            Intent intent = new Intent(this, WithDrawBankConfirm.class);
                            intent.putExtra("BANK_NUM", yueInfo.account.num);
                            intent.putExtra("BANK_NAME", yueInfo.account.bank);
                            // Passes the holder name that setAccount put on screen, so the confirm
                            // screen shows the same name.
                            intent.putExtra("temp_name", textViewShopName.getText().toString());
                            Bundle b1 = new Bundle();
                            b1.putSerializable("WITHDRAW_INFO", yueInfo);
                            intent.putExtras(b1);
                            startActivity(intent);
                        } else if (yueInfo.account.type.contains("alipay")) {//支付宝
                            Intent intent = new Intent(this, WithDrawAlipayConfirm.class);
                            intent.putExtra("ALIPAY", yueInfo.account.num);
                            intent.putExtra("temp_name", textViewShopName.getText().toString());
                            Bundle b3 = new Bundle();
                            b3.putSerializable("WITHDRAW_INFO", yueInfo);
                            intent.putExtras(b3);
                            startActivity(intent);
                        }

                    }

                }

            } else if (mPreference.getAuth().equals("3")) {//审核失败
                // Codes "3" and "4" send the user back to verification and finish this screen,
                // like code "0".
                startActivity(new Intent(this, ShopVerifyInfoActivity.class));
                this.finish();
            } else if (mPreference.getAuth().equals("4")) {
                startActivity(new Intent(this, ShopVerifyInfoActivity.class));
                this.finish();
            }
        }

    }

    /**
     * Opens a progress dialog first; each of the success, failure and no-network paths dismisses
     * it.
     */
    public void getShopYue() {
        showProgressDialog("", this);
        if (JalvadorUtil.isNetworkAvailable(this)) {
            // The request sends an empty first argument and the shop id; the handler below runs
            // when the call completes.
            config.getShopYueInfo("", shopId, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    dismissProgressDialog();
                    // The response is parsed with Gson into GetShopYueResp; a null result skips
                    // all UI updates, including the verification labels below.
                    GetShopYueResp resp = gson.fromJson(json, GetShopYueResp.class);
                    if (resp != null) {
                        yueInfo = resp.getData();
                        LogUtil.i(TAG, "获取的提现数据为：" + json);
                        if (yueInfo != null) {
                            textViewAmount.setText("￥" + yueInfo.format_amount);
                            // Amounts of 1 or more can be withdrawn: "1.00" enables the button,
                            // while "0.50" parses to 0.5 and takes the insufficient-balance
                            // branch.
                            if (Double.parseDouble(yueInfo.amount) >= 1) {
                                btnApplyNow.setEnabled(true);
                                GetShopYueAccount accounts = yueInfo.account;
                                // A present account means a withdrawal can start at once, so the
                                // tag becomes hasBank; otherwise the user must configure one
                                // first.
                                if (accounts != null) {//已经配置提现账户
                                    btnApplyNow.setText("我要提现");
                                    btnApplyNow.setTag(TAG_HAS_BANK);
                                    setAccount();
                                } else {
                                    btnApplyNow.setText("配置提现账户");
                                    btnApplyNow.setTag(TAG_HAS_NO_BANK);
                                }
                            } else {
                                // With a balance under 1 and no account, the button keeps whatever
                                // label, state and tag it already had.
                                if (yueInfo.account != null) {
                                    setAccount();
                                    btnApplyNow.setText("余额不足，无法提现");
                                    btnApplyNow.setEnabled(false);
                                    btnApplyNow.setBackgroundResource(R.drawable.btn_pay_disable);
                                    btnApplyNow.setPadding(30, 30, 30, 30);
                                }
                            }
                        } else {
                            textViewAmount.setText("￥0.00");
                        }

                        //根据认证状态显示提现申请按钮状态
                        if (mPreference.getAuth().equals("0")) {//未认证用户
                            btnApplyNow.setText("认证后即可提现，现在去认证");
                            btnApplyNow.setEnabled(true);
                        } else if (mPreference.getAuth().equals("1")) {//认证审核中
                            btnApplyNow.setText("认证审核中,无法提现");
                            btnApplyNow.setSelected(true);
                            btnApplyNow.setEnabled(false);
                            btnApplyNow.setBackgroundResource(R.drawable.btn_pay_disable);
                            btnApplyNow.setPadding(30, 30, 30, 30);
                        } else if (mPreference.getAuth().equals("2")) {//已经认证
                            // For verified users the label is reset first, so a null yueInfo still
                            // leaves "配置提现账户"; the balance logic is then repeated and decides the
                            // final state, e.g. amount "5" with an account gives "我要提现" and tag
                            // hasBank.
                            btnApplyNow.setText("配置提现账户");
                            btnApplyNow.setEnabled(true);

                            if (yueInfo != null) {
                                textViewAmount.setText("￥" + yueInfo.format_amount);
                                if (Double.parseDouble(yueInfo.amount) >= 1) {
                                    btnApplyNow.setEnabled(true);
                                    GetShopYueAccount accounts = yueInfo.account;
                                    if (accounts != null) {//已经配置提现账户
                                        btnApplyNow.setText("我要提现");
                                        btnApplyNow.setTag(TAG_HAS_BANK);
                                        setAccount();
                                    } else {
                                        btnApplyNow.setText("配置提现账户");
                                        btnApplyNow.setTag(TAG_HAS_NO_BANK);
                                    }
                                } else {
                                    if (yueInfo.account != null) {
                                        setAccount();
                                        btnApplyNow.setText("余额不足，无法提现");
                                        btnApplyNow.setEnabled(false);
                                        btnApplyNow.setBackgroundResource(R.drawable.btn_pay_disable);
                                        btnApplyNow.setPadding(30, 30, 30, 30);
                                    }
                                }
                            } else {
                                textViewAmount.setText("￥0.00");
                            }
                        } else if (mPreference.getAuth().equals("3")) {//审核失败
                            btnApplyNow.setText("审核失败，请重新提交认证");
                            btnApplyNow.setEnabled(true);

                        } else if (mPreference.getAuth().equals("4")) {
                            btnApplyNow.setText("审核失败，请重新提交认证");
                            btnApplyNow.setEnabled(true);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissProgressDialog();
                    ToastUtil.showMessage(WithDrawCashNewActivity.this, error.getMessage());
                }
            });
        } else {
            // Without network no request is made, so the dialog opened above is closed here.
            ToastUtil.showMessage(this, R.string.common_network_unavaiable);
            dismissProgressDialog();
        }
    }

    /**
     * Needs yueInfo, its authinfo and account to be set; callers only reach it after checking
     * account is not null, and the final log reads account.bank.
     */
    public void setAccount() {

        // The account row is shown before the type checks, so an unmatched type shows the row with
        // its earlier text.
        layoutBankInfo.setVisibility(View.VISIBLE);
        // For company-verified shops a personal account shows the leader's name and a company
        // account shows the company name; the bank name gets a "(个人)" or "(企业)" suffix.
        if (yueInfo.authinfo.type.equals("company")) {//用户为企业用户
            if (yueInfo.account != null && !TextUtils.isEmpty(yueInfo.account.type)) {//用户有账户。类型不为空。
                Log.i(TAG, "用户账户不为空，。类型不为空");
                if (yueInfo.account.type.equals("personal_alipay")) {//用户为支付宝个人账户
                    Log.i(TAG, "用户为个人支付宝账户");
                    textViewShopName.setText(yueInfo.authinfo.leader_name);
                    textViewBankName.setText("支付宝(个人)");
                    // The account number is shown after passing through convertHideNum, not as the
                    // raw value.
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.alipay));
                } else if (yueInfo.account.type.equals("personal_bank")) {//用户为个人银行账户
                    Log.i(TAG, "用户为个人银行账户");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    textViewShopName.setText(yueInfo.authinfo.leader_name);
                    textViewBankName.setText(yueInfo.account.bank + "(个人)");
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.bank));
                } else if (yueInfo.account.type.equals("company_alipay")) {//用户为支付宝企业账户
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText("支付宝(企业)");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.alipay));

                } else if (yueInfo.account.type.equals("company_bank")) {//用户为企业银行账户
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText(yueInfo.account.bank + "(企业)");
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.bank));
                }
            }
        } else if (yueInfo.authinfo.type.equals("personal")) {//用户为个人认证用户
            Log.i(TAG, "用户为个人认证用户");
            if (yueInfo.account != null && !TextUtils.isEmpty(yueInfo.account.type)) {//用户有账户。类型不为空。
                Log.i(TAG, "用户账户不为空，。类型不为空");
                if (yueInfo.account.type.equals("personal_alipay")) {//用户为支付宝个人账户
                    Log.i(TAG, "用户为个人支付宝账户");
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText("支付宝(个人)");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.alipay));
                } else if (yueInfo.account.type.equals("personal_bank")) {//用户为个人银行账户
                    Log.i(TAG, "用户为个人银行账户");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText(yueInfo.account.bank + "(个人)");
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.bank));
                }
            }
        } else if (yueInfo.authinfo.type.equals("shop")) {//用户为网店认证用户
            Log.i(TAG, "用户为网店认证用户");
            if (yueInfo.account != null && !TextUtils.isEmpty(yueInfo.account.type)) {//用户有账户。类型不为空。
                Log.i(TAG, "用户账户不为空，。类型不为空");
                if (yueInfo.account.type.equals("personal_alipay")) {//用户为支付宝个人账户
                    Log.i(TAG, "用户为个人支付宝账户");
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText("支付宝(个人)");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.alipay));
                } else if (yueInfo.account.type.equals("personal_bank")) {//用户为个人银行账户
                    Log.i(TAG, "用户为个人银行账户");
                    textViewBankNum.setText(LeeAppUtil.convertHideNum(yueInfo.account.num));
                    textViewShopName.setText(yueInfo.authinfo.name);
                    textViewBankName.setText(yueInfo.account.bank + "(个人)");
                    imageView_bank.setImageDrawable(getResources().getDrawable(R.drawable.bank));
                }
            }

        }
        Log.i(TAG, "配置提现账户：" + yueInfo.authinfo.name + "," + yueInfo.account.bank);

    }

    /**
     * Applies the platform slide-in-left and slide-out-right animations; it is called right after
     * startActivity so it affects that transition.
     */
    private void defaultUpanim() {
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
