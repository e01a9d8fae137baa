/*
 * Edits the shop's name. The current name arrives as the "shopData" extra and prefills the field,
 * and the soft keyboard is requested for it half a second later. Save rejects a blank name and
 * sends the trimmed name through updateShopTitle, using the stored user id as the shop id. After a
 * "success" status the new name is written to preferences with setShopTitle and the screen closes.
 * A failed request, a non-success status or an unparsable body only shows a failure toast.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShopNameActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCancel, btnSave;
    private String shopId;
    private LeeToolsClearEditText shopName;
    /**
     * Replaced in initContext by the "shopData" extra, which is null when that extra is missing.
     */
    private String defaultShopName = "";

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_shopname);
        defaultShopName = getIntent().getStringExtra("shopData");
        shopId = preferenceUtil.getUserId();
    }

    @Override
    protected void findViews() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);

        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);

        shopName = (LeeToolsClearEditText) findViewById(R.id.shopName);
        shopName.setText(defaultShopName);
        // Places the cursor after the prefilled name.
        shopName.setSelection(shopName.getText().toString().length());
        shopName.setFocusable(true);
        shopName.setFocusableInTouchMode(true);

        // Declared final so the task can cancel its own timer after the single keyboard request,
        // which ends the timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) shopName.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(shopName, 0);
                timer.cancel();
            }
        }, 500);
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
        return "店铺名称";
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            if (checkInfo()) {
                // The name is trimmed before sending. checkInfo tests the trimmed text, so a
                // name of only spaces is rejected.
                updateShopTitle(shopName.getText().toString().trim());
            }
        }
    }

    /**
     * 店铺名称修改
     *
     * @param shop_title
     */
    private void updateShopTitle(final String shop_title) {
        // The loading dialog is dismissed on every path: no network, HTTP failure, or any parsed
        // response.
        showLoadingDialog();
        if (JalvadorUtil.isNetworkAvailable(NewShopNameActivity.this)) {
            config.updateShopTitle("", shopId, shop_title, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    dismissLoadingDialog();
                    try {
                        // Only a body whose "status" trims to "success" counts as saved. A body
                        // that is not JSON falls into the catch and shows the same failure toast.
                        JSONObject json = new JSONObject(this.json);
                        String code = json.optString("status");
                        if (code != null && code.trim().equals("success")) {
                            ToastUtil.showMessage(NewShopNameActivity.this, "修改成功");
                            // The name is written to preferences only after the server reports
                            // success. It is the same trimmed value that was sent.
                            preferenceUtil.setShopTitle(shop_title);
                            finish();
                        } else {
                            ToastUtil.showMessage(NewShopNameActivity.this, "修改失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showMessage(NewShopNameActivity.this, "修改失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissLoadingDialog();
                    ToastUtil.showMessage(NewShopNameActivity.this, "修改失败");
                }
            });

        } else {
            dismissLoadingDialog();
            ToastUtil.showMessage(NewShopNameActivity.this, R.string.common_network_unavaiable);
        }
    }

    /**
     * 检查输入
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(shopName.getText().toString().trim())) {
            ToastUtil.showMessage(activity, "店铺名称不能为空");
            return false;
        }
        return true;
    }

}
