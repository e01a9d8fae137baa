/*
 * Collects a shop name, contact name, ID card number, QQ or email contact, a handheld photo and a
 * shop category, checks them, and submits them as a personal verification request. The photo comes
 * back from a child screen through onActivityResult. The category picker instead writes its choice
 * into PreferenceUtil, and onResume copies the stored name into the label. On a "success" response
 * the auth flag is set, the stored category is cleared and the success screen replaces this one.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.AuthPersonalReqInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.util.ValidateUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 店铺个人认证 **/
public class ShopPersonVerifyActivity extends BaseActivity implements View.OnClickListener {
    /** 店铺名称EditView框 **/
    private EditText shopName;
    /** 联系人QQ EditView框 **/
    private EditText contant_QQ;
    private ImageView verifyPersonIV;
    private EditText name;
    private EditText identification;
    private Button submit;
    private RelativeLayout layout_Person;
    /**
     * URL returned by the photo screen under "imgUrl"; a non-empty value is what checkInfo treats
     * as "photo uploaded", and it is handed back to the photo screen when that screen is reopened.
     */
    private String photoStatus = "";
    /**
     * Value returned under "imgRequsetUrl"; this, not photoStatus, is what gets sent as the ID
     * card photo.
     */
    private String requestPhoto = "";
    private ImageButton btnBack;
    private PreferenceUtil mPreference;
    private RelativeLayout layout_shopClassify;
    private TextView shopClassifyName;


    @Override
    protected void initContext() {
        setContentView(R.layout.activity_shoppersonverify);
        mPreference = new PreferenceUtil(this);
        // Clears any category name and id left in preferences, so onResume shows no earlier pick
        // and an earlier id is not submitted.
        mPreference.setSUBNAME("");
        mPreference.setSSUBCID(0);
    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        submit = ((Button) findViewById(R.id.submit));
        submit.setOnClickListener(this);
        shopName = ((EditText) findViewById(R.id.shopName));
        contant_QQ = ((EditText) findViewById(R.id.contant_QQ));
        shopClassifyName = ((TextView) findViewById(R.id.shopClassifyName));
        name = ((EditText) findViewById(R.id.name));
        name.setOnClickListener(this);
        identification = ((EditText) findViewById(R.id.identification));
        identification.setOnClickListener(this);
        layout_Person = ((RelativeLayout) findViewById(R.id.layout_Person));
        layout_Person.setOnClickListener(this);
        layout_shopClassify = ((RelativeLayout) findViewById(R.id.layout_shopClassify));
        layout_shopClassify.setOnClickListener(this);
        verifyPersonIV = ((ImageView) findViewById(R.id.verifyPersonIV));
    }

    @Override
    protected void setListeners() {
        // Relies on btnBack having been assigned in findViews.
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "个人认证";
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        if (v == btnBack) {
            finish();
        } else if (v == submit) {
            if (checkInfo()) {
                requestSaveShopPersonVerify();
            }
        } else if (v == layout_Person) {
            // Sends the current photo URL, empty if none yet, under the same "imgUrl" key that
            // onActivityResult reads back.
            mIntent = new Intent(this, ShopIdentificationPersonPhotoActivity.class);
            mIntent.putExtra("imgUrl", photoStatus);
            startActivityForResult(mIntent, REQUESTCODEPHOTO);
        } else if (v == layout_shopClassify) {
            mIntent = new Intent(this, ShopClassifyActivity.class);
            // onActivityResult has no case for REQUESTCODECLASS; the picked category reaches this
            // screen through preferences read in onResume.
            startActivityForResult(mIntent, REQUESTCODECLASS);
        }

    }

    /** 检测是否有店铺认证请求的部分字段信息为空 **/
    private boolean checkInfo() {
        // Checks run in a fixed order and stop at the first failure with a toast, e.g. a shop name
        // of "  " trims to empty and returns false before any other field is looked at.
        if (TextUtils.isEmpty(shopName.getText().toString().trim())) {
            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "店铺名称不能为空");
            return false;
        } else if (TextUtils.isEmpty(name.getText().toString().trim())) {
            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "姓名不能为空");
            return false;
        } else if (TextUtils.isEmpty(identification.getText().toString().trim())) {
            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "身份证号不能为空");
            return false;
        } else if (!ValidateUtil.isIdentification(identification.getText().toString().trim())) {
            // This branch has no return of its own, so an ID that fails the format check falls
            // through to the final return false.
            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "身份证号不符合规范");
        } else if (TextUtils.isEmpty(contant_QQ.getText().toString().trim())) {
            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "联系人QQ/邮箱不能为空");
            return false;
        } else {
            // The contact passes if either check accepts it; e.g. a value rejected by both isEmail
            // and isNumber shows the toast and also ends at the final return false.
            boolean isEmail = ValidateUtil.isEmail(contant_QQ.getText().toString().trim());
            boolean isQQ = ValidateUtil.isNumber(contant_QQ.getText().toString().trim());
            if (!isEmail && !isQQ) {
                ToastUtil.showMessage(ShopPersonVerifyActivity.this, "联系人QQ/邮箱不符合规范");
            } else {
                // The photo counts as present only when photoStatus is non-empty, which happens
                // only after an OK result from the photo screen.
                if (TextUtils.isEmpty(photoStatus)) {
                    ToastUtil.showMessage(ShopPersonVerifyActivity.this, "请上传手持照片");
                    return false;
                }
                // The label is filled only from the stored category name in onResume, so an empty
                // label means no category was picked.
                if (TextUtils.isEmpty(shopClassifyName.getText().toString())) {
                    ToastUtil.showMessage(ShopPersonVerifyActivity.this, "请选择店铺分类");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /** 执行店铺认证提交操作 **/
    private void requestSaveShopPersonVerify() {
        LeeLogUtil.i("BaseActivity", "获取的个人认证图片地址为：" + requestPhoto);
        showProgressDialog("", this);
        AuthPersonalReqInfo info = new AuthPersonalReqInfo();
        info.setShop_title(shopName.getText().toString().trim());
        info.setContact_name(name.getText().toString().trim());
        info.setId_card_num(identification.getText().toString().trim());
        info.setContact_qq(contant_QQ.getText().toString().trim());
        info.setId_card_photo(requestPhoto);
        // Category id stored in preferences by the picker; it is 0 after the reset in initContext,
        // but checkInfo has already required a category name.
        info.setShop_category(String.valueOf(mPreference.getSSUBCID()));
        // The request runs asynchronously; the progress dialog shown above is closed in both
        // callbacks.
        config.createAuthPersonal("", info, mPreference.getUserId(), new JalvadorAsyncResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                dismissProgressDialog();
                // json and errerMsg are read only after super.onSuccess has run.
                LogUtil.i("BaseActivity", "店铺认证请求成功获取数据：" + json);
                // A non-empty error message is shown and the screen closes, discarding the filled
                // form.
                if (!TextUtils.isEmpty(errerMsg)) {
                    ToastUtil.showMessage(ShopPersonVerifyActivity.this, errerMsg);
                    finish();
                } else {
                    try {
                        JSONObject mObj = new JSONObject(json);
                        // Any status other than "success" leaves the screen open with no message.
                        if (mObj.optString("status").equals("success")) {
                            mPreference.setAuth("1");
                            ToastUtil.showMessage(ShopPersonVerifyActivity.this, "我们已收到您的认证请求!");
                            // Clears the stored category so the next visit to this form starts
                            // with no category.
                            mPreference.setSSUBCID(0);
                            mPreference.setSUBNAME("");
                            // Finishing before starting the success screen means Back from that
                            // screen does not return to this form.
                            finish();
                            startActivity(new Intent(ShopPersonVerifyActivity.this, ShopVerifySuccessActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(ShopPersonVerifyActivity.this, "数据解析异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed request only closes the dialog; the form stays filled so the user can
                // submit again.
                dismissProgressDialog();
            }

        });

    }

    /**
     * Request codes for the two child screens; they must differ so onActivityResult can tell the
     * results apart.
     */
    public static final int REQUESTCODEPHOTO = 1;
    public static final int REQUESTCODECLASS = 2;

    @Override
    protected void onResume() {
        super.onResume();
        // Only a non-empty stored name replaces the label, so returning without a pick keeps the
        // current text.
        if (!TextUtils.isEmpty(mPreference.getSUBNAME())) {
            shopClassifyName.setText(mPreference.getSUBNAME());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODEPHOTO:
                // Needs both RESULT_OK and a non-empty "imgUrl"; otherwise the earlier photo
                // values stay as they were.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    // Swaps the indicator image so the user sees the photo step as done.
                    verifyPersonIV.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus = data.getStringExtra("imgUrl");
                    requestPhoto = data.getStringExtra("imgRequsetUrl");
                }
                break;
        }
    }
}
