/*
 * Edits the shop announcement. The shop id and the current text come from the "shopId" and
 * "shopData" intent extras, and the text prefills the field. Save rejects text that is blank after
 * trimming, then sends the text as the bulletin field of a ShopDetailInfo through
 * updateShopInformation. A "success" status closes the screen. Any other outcome shows a failure
 * toast and keeps the screen open.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺公告设置
 */
public class NewShopNoticeActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCancel, btnSave;
    private EditText noticeData;
    private String defaultNotice;
    /**
     * Read from the "shopId" intent extra, unlike the name and freight screens, which take the
     * stored user id.
     */
    private String shopId;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_shopnotice);
        shopId = getIntent().getStringExtra("shopId");
        defaultNotice = getIntent().getStringExtra("shopData");
    }

    @Override
    protected void findViews() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);

        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);

        noticeData = (EditText) findViewById(R.id.shopNoticeData);
        noticeData.setText(defaultNotice);
        // Places the cursor after the prefilled notice.
        noticeData.setSelection(noticeData.getText().toString().length());
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return "店铺公告";
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            if (checkInfo()) {
                updateShopNotice();
            }
        }
    }

    private boolean checkInfo() {
        // A notice made only of spaces is rejected. updateShopNotice sends the text untrimmed, so
        // leading and trailing spaces of an accepted notice are sent as typed.
        if (TextUtils.isEmpty(noticeData.getText().toString().trim())) {
            ToastUtil.showMessage(activity, "店铺公告不能为空");
            return false;
        }
        return true;
    }

    protected void updateShopNotice() {
        showLoadingDialog();
        // bulletin is the only field this code sets on the ShopDetailInfo passed to
        // updateShopInformation.
        ShopDetailInfo updateInfo = new ShopDetailInfo();
        updateInfo.bulletin = noticeData.getText().toString();
        if (JalvadorUtil.isNetworkAvailable(NewShopNoticeActivity.this)) {
            config.updateShopInformation("", shopId, updateInfo, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only a body whose "status" trims to "success" counts as saved. The loading
                    // dialog is dismissed on every path, including no network and HTTP failure.
                    dismissLoadingDialog();
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        JSONObject json = new JSONObject(this.json);
                        String code = json.optString("status");
                        if (code != null && code.trim().equals("success")) {
                            ToastUtil.showMessage(NewShopNoticeActivity.this, "店铺公告修改成功");
                            finish();
                        } else {
                            ToastUtil.showMessage(NewShopNoticeActivity.this, "店铺公告修改失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showMessage(NewShopNoticeActivity.this, "店铺公告修改失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissLoadingDialog();
                    ToastUtil.showMessage(NewShopNoticeActivity.this, "店铺公告修改失败");
                }
            });
        } else {
            dismissLoadingDialog();
            ToastUtil.showMessage(NewShopNoticeActivity.this, R.string.common_network_unavaiable);
        }
    }

}
