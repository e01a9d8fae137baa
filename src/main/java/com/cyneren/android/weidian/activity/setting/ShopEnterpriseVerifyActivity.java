/*
 * Collects the enterprise shop verification form: shop name, company name, leader name, contact
 * details, three required document photos, up to three optional extra material photos, and a shop
 * category. Each photo is picked on a child screen started for result. onActivityResult keeps two
 * values per required photo: a display url that checkInfo tests and that is passed back when the
 * row is reopened, and a request url that is submitted. The category is shared through
 * PreferenceUtil. initContext clears it, onResume shows its name, and requestSaveShopPersonVerify
 * sends its id. Submit runs checkInfo first and posts only when every check passes.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyneren.android.weidian.req.info.AuthCompanyReqInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.util.ValidateUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业店铺认证
 */
public class ShopEnterpriseVerifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText shopName;
    private EditText enterpriseName;
    private EditText enterprisePersonName;
    private EditText contactName;
    private EditText contactPhone;
    private EditText contactQQ;
    private RelativeLayout layout_other;
    private RelativeLayout layout_shopClassify;
    private RelativeLayout layout_front;
    private RelativeLayout layout_Reverse;
    private RelativeLayout layout_Person;
    private TextView shopClassifyName;


    private ImageButton btnBack;
    private Button submit;
    private ImageView imageStatus1;
    private ImageView imageStatus2;
    private ImageView imageStatus3;

    /**
     * Holds the "imgUrl" value returned for each required photo. A non-empty value means the photo
     * is chosen, and checkInfo requires all three to be set.
     */
    private String photoStatus1 = "";
    private String photoStatus2 = "";
    private String photoStatus3 = "";

    /**
     * Holds the "imgRequsetUrlN" extra from the same result. These values, not photoStatusN, are
     * placed into the request.
     */
    private String requestphotoStatus1 = "";
    private String requestphotoStatus2 = "";
    private String requestphotoStatus3 = "";

    //其他材料
    private String otherImg1 = "";
    private String otherImg2 = "";
    private String otherImg3 = "";

    /**
     * These codes tell onActivityResult which child screen answered. REQUESTCODECLASS has no case
     * there, because the category is read from mPreference instead.
     */
    public static final int REQUESTCODEPHOTO1 = 1;
    public static final int REQUESTCODEPHOTO2 = 2;
    public static final int REQUESTCODEPHOTO3 = 3;
    public static final int REQUESTCODEOTHER = 4;
    public static final int REQUESTCODECLASS = 5;
    private PreferenceUtil mPreference;

    @Override
    protected void initContext() {
        this.setContentView(R.layout.activity_shopenterpriseverify);
        // Clears the stored category id and name. This stops a category picked on an earlier visit
        // from being shown by onResume or sent by requestSaveShopPersonVerify.
        mPreference = new PreferenceUtil(this);

        //重置分类的id和name
        mPreference.setSSUBCID(0);
        mPreference.setSUBNAME("");
    }

    @Override
    protected void findViews() {
        shopName = (EditText) findViewById(R.id.shopName);
        shopClassifyName = (TextView) findViewById(R.id.shopClassifyName);
        enterpriseName = (EditText) findViewById(R.id.enterpriseName);
        enterprisePersonName = (EditText) findViewById(R.id.enterprisePersonName);
        contactName = (EditText) findViewById(R.id.contactName);
        contactPhone = (EditText) findViewById(R.id.contactPhone);
        contactQQ = (EditText) findViewById(R.id.contactQQ);

        layout_other = (RelativeLayout) findViewById(R.id.layout_other);
        layout_other.setOnClickListener(this);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        layout_shopClassify = (RelativeLayout) findViewById(R.id.layout_shopClassify);
        layout_shopClassify.setOnClickListener(this);
        layout_front = (RelativeLayout) findViewById(R.id.layout_front);
        layout_front.setOnClickListener(this);
        layout_Reverse = (RelativeLayout) findViewById(R.id.layout_Reverse);
        layout_Reverse.setOnClickListener(this);
        layout_Person = (RelativeLayout) findViewById(R.id.layout_Person);
        layout_Person.setOnClickListener(this);

        imageStatus1 = (ImageView) findViewById(R.id.verifyFrontIV);
        imageStatus2 = (ImageView) findViewById(R.id.verifyReverseIV);
        imageStatus3 = (ImageView) findViewById(R.id.verifyPersonIV);

    }

    @Override
    protected void setListeners() {
        // The back button's listener is set here, while the other listeners are set in findViews.
        // Both paths route to onClick.
        btnBack.setOnClickListener(this);

    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "企业认证";
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view identity. Each photo row passes its current display url so the child
        // screen can show an existing choice; that url is empty on the first visit.
        if (view == btnBack) {
            finish();
        } else if (view == submit) {
            if (checkInfo()) {
                requestSaveShopPersonVerify();
            }
        } else if (view == layout_front) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, CompanyIdentificationFrontPhotoActivity.class);
            mIntent.putExtra("imgUrl", photoStatus1);
            startActivityForResult(mIntent, REQUESTCODEPHOTO1);
        } else if (view == layout_Reverse) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, CompanyIdentificationReversePhotoActivity.class);
            mIntent.putExtra("imgUrl", photoStatus2);
            startActivityForResult(mIntent, REQUESTCODEPHOTO2);
        } else if (view == layout_Person) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, CompanyBusinessLicensePhotoActivity.class);
            mIntent.putExtra("imgUrl", photoStatus3);
            startActivityForResult(mIntent, REQUESTCODEPHOTO3);
        } else if (view == layout_other) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, ShopEnterpriseVerifyOtherActivity.class);
            // The three extra materials travel as a Bundle under "url" with keys imgUrl1 to
            // imgUrl3. ShopEnterpriseVerifyOtherActivity reads and returns this same structure.
            Bundle bundle = new Bundle();
            bundle.putString("imgUrl1", otherImg1);
            bundle.putString("imgUrl2", otherImg2);
            bundle.putString("imgUrl3", otherImg3);
            mIntent.putExtra("url", bundle);

            startActivityForResult(mIntent, REQUESTCODEOTHER);
        } else if (view == layout_shopClassify) {
            // No result from this screen is read in onActivityResult. The category shown and sent
            // comes from mPreference's SUBNAME and SSUBCID.
            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, ShopClassifyActivity.class);
            startActivityForResult(mIntent, REQUESTCODECLASS);
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure. It returns true only
     * when every check passes. For example, an empty shop name combined with a bad phone shows
     * only the shop name message. The extra materials are not checked.
     */
    private boolean checkInfo() {
        boolean flag = false;
        if (TextUtils.isEmpty(shopName.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "店铺名称不能为空");
        } else if (TextUtils.isEmpty(enterpriseName.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "企业名称不能为空");
        } else if (TextUtils.isEmpty(enterprisePersonName.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "负责人姓名不能为空");
        }else if (TextUtils.isEmpty(photoStatus1)) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "请上传正面照片");
        }else if (TextUtils.isEmpty(photoStatus2)) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "请上传反面照片");
        }else if (TextUtils.isEmpty(photoStatus3)) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "请上传工商执照");
        }else if (TextUtils.isEmpty(shopClassifyName.getText().toString())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "请选择店铺分类");
        } else if (TextUtils.isEmpty(contactName.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "联系人不能为空");
        } else if (TextUtils.isEmpty(contactPhone.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "联系人手机不能为空");
        } else if (!ValidateUtil.isMobile(contactPhone.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "联系人手机不符合规范");
        } else if (TextUtils.isEmpty(contactQQ.getText().toString().trim())) {
            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "联系人QQ/邮箱不能为空");
        } else {
            // The QQ/email field passes if either ValidateUtil.isEmail or ValidateUtil.isNumber
            // accepts the trimmed text.
            boolean email = ValidateUtil.isEmail(contactQQ.getText().toString().trim());
            boolean number = ValidateUtil.isNumber(contactQQ.getText().toString().trim());
            if (!email && !number) {
                ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "联系人QQ/邮箱不符合规范");
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Builds AuthCompanyReqInfo from the same trimmed text that checkInfo validated. It takes the
     * category id from mPreference, the required photos from the request urls and the extra
     * materials from otherImg1 to otherImg3, which stay "" when none were chosen.
     */
    private void requestSaveShopPersonVerify() {
        LeeLogUtil.i("BaseActivity", "获取的时间为：" + requestphotoStatus1 + "," + requestphotoStatus2 + "," + requestphotoStatus3 + "," + otherImg1 + "," + otherImg2 + "," + otherImg3);
        // The dialog is dismissed in both onSuccess and onFailure.
        showProgressDialog("", this);
        AuthCompanyReqInfo reqInfo = new AuthCompanyReqInfo();
        reqInfo.setShop_title(shopName.getText().toString().trim());
        reqInfo.setShop_category(mPreference.getSSUBCID());
        reqInfo.setCompany_name(enterpriseName.getText().toString().trim());
        reqInfo.setCompany_leaders_name(enterprisePersonName.getText().toString().trim());
        reqInfo.setContact_name(contactName.getText().toString().trim());
        reqInfo.setContact_phone(contactPhone.getText().toString().trim());
        reqInfo.setContact_qq(contactQQ.getText().toString().trim());
        //企业认证
        reqInfo.setCompany_id_card_scan(requestphotoStatus1);
        reqInfo.setCompany_id_card_scan1(requestphotoStatus2);
        reqInfo.setCompany_business_license(requestphotoStatus3);
        //其他证明材料
        reqInfo.setCompany_other_info(otherImg1);
        reqInfo.setCompany_other_info1(otherImg2);
        reqInfo.setCompany_other_info2(otherImg3);

        config.createAuthCompany("", reqInfo, mPreference.getUserId(), new JalvadorAsyncResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // json and errerMsg, read just below, are handler fields that are read only after
                // super.onSuccess has run.
                super.onSuccess(statusCode, headers, responseBody);
                dismissProgressDialog();
                LogUtil.i("BaseActivity", "企业认证请求成功获取数据：" + json);
                // A non-empty errerMsg is shown and the screen closes, discarding the entered
                // form.
                if (!TextUtils.isEmpty(errerMsg)) {
                    ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, errerMsg);
                    finish();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only a "status" of "success" triggers the auth flag, the category reset
                        // and the success screen. Any other status leaves this screen open with no
                        // message.
                        if (jsonObject.optString("status").equals("success")) {
                            // The category is cleared before leaving so the next verification
                            // starts blank. finish() only schedules closing, so starting the
                            // success screen afterwards still works.
                            mPreference.setAuth("1");
                            ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "我们已收到您的企业认证请求!");
                            //清空选择的类别
                            mPreference.setSSUBCID(0);
                            mPreference.setSUBNAME("");
                            finish();
                            Intent mIntent = new Intent(ShopEnterpriseVerifyActivity.this, ShopVerifySuccessActivity.class);
                            startActivity(mIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(ShopEnterpriseVerifyActivity.this, "数据解析异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On failure only the dialog is dismissed. The form and chosen photos remain so
                // the user can submit again.
                super.onFailure(statusCode, headers, responseBody, error);
                dismissProgressDialog();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A required-photo case is accepted only when it returns RESULT_OK and a non-empty
        // "imgUrl". The row icon is then marked and both urls are stored. Any other result leaves
        // the earlier choice intact.
        switch (requestCode) {
            case REQUESTCODEPHOTO1:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus1.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus1 = data.getStringExtra("imgUrl");
                    requestphotoStatus1 = data.getStringExtra("imgRequsetUrl1");
                }
                break;
            case REQUESTCODEPHOTO2:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus2.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus2 = data.getStringExtra("imgUrl");
                    requestphotoStatus2 = data.getStringExtra("imgRequsetUrl2");
                }
                break;
            case REQUESTCODEPHOTO3:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus3.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus3 = data.getStringExtra("imgUrl");
                    requestphotoStatus3 = data.getStringExtra("imgRequsetUrl3");
                }
                break;
            case REQUESTCODEOTHER:
                // The extra-materials case accepts any RESULT_OK. The "" defaults keep the fields
                // non-null when a key is missing, so a bundle holding only imgUrl1 sets otherImg2
                // and otherImg3 to "".
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("url");
                    otherImg1 = bundle.getString("imgUrl1", "");
                    otherImg2 = bundle.getString("imgUrl2", "");
                    otherImg3 = bundle.getString("imgUrl3", "");
                    LogUtil.i("BaseActivity","获取其他材料地址1："+otherImg1);
                    LogUtil.i("BaseActivity","获取其他材料地址2："+otherImg2);
                    LogUtil.i("BaseActivity","获取其他材料地址3："+otherImg3);
                    LogUtil.i("BaseActivity","");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示已选择的店铺分类
        if (!TextUtils.isEmpty(mPreference.getSUBNAME())) {
            shopClassifyName.setText(mPreference.getSUBNAME());
        }
    }

}
