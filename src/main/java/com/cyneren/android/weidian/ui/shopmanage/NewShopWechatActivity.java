/*
 * Edits a shop's WeChat ID. The field is prefilled from the "shopData" intent extra. Saving checks
 * that the trimmed text is not empty. It then sends a ShopDetailInfo whose info carries only
 * weixin, addressed by the "shopId" extra. The screen closes silently when the JSON status is
 * "success"; any other reply, a parse error or a failed request shows a failure toast and keeps
 * the screen open.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopKefuInfo;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShopWechatActivity extends BaseActivity implements View.OnClickListener {
	private Button btnCancel;
	private Button btnSave;
	private LeeToolsClearEditText wechatNum;
	private String defaultWechat;
	private String shopId;

	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_shopwechat);
		shopId = getIntent().getStringExtra("shopId");
		defaultWechat = getIntent().getStringExtra("shopData");
		
	}

	@Override
	protected void findViews() {
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnCancel.setVisibility(View.VISIBLE);
		wechatNum  = (LeeToolsClearEditText)findViewById(R.id.wechatNum);
		wechatNum.setText(defaultWechat);
		// Moves the cursor after the prefilled ID so typing appends to it.
		wechatNum.setSelection(wechatNum.getText().toString().length());//光标默认在末尾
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
		return "微信号";
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			finish();
		}else if (v == btnSave) {
			if(checkInfo()){
				updateShopWechat();
			}
		}
	}

	private boolean checkInfo() {
		boolean flag;
		// Whitespace-only input is rejected, but the text sent is untrimmed.
		if(TextUtils.isEmpty(wechatNum.getText().toString().trim())){
			ToastUtil.showMessage(activity, "微信号不能为空");
			flag = false;
		}else{
			flag = true;
		}
		return flag;
	}
	protected void updateShopWechat() {
		// The loading dialog opens before the connectivity check, so both network branches close
		// it.
		showLoadingDialog();
		ShopDetailInfo shopInfo = new ShopDetailInfo();
		shopInfo.info = new ShopKefuInfo();
		// Only weixin is set; the other fields of the new objects are left at their defaults.
		shopInfo.info.weixin = wechatNum.getText().toString();
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.updateShopInformation("", shopId, shopInfo, new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] body) {
							dismissLoadingDialog();
							super.onSuccess(statusCode, headers, body);
							try {
								// Parses the handler's inherited json text; malformed JSON goes to
								// the catch block, which shows the same failure toast.
								JSONObject json2 = new JSONObject(json);
								String mstatus = json2.optString("status");
								// A missing "status" yields an empty string from optString and is
								// treated as a failure; on success the screen finishes without a
								// toast.
								if (mstatus != null && mstatus.trim().equals("success")) {
									finish();
								}else{
									ToastUtil.showMessage(NewShopWechatActivity.this, "店铺微信号修改失败");
								}
							} catch (JSONException e) {
								
								ToastUtil.showMessage(NewShopWechatActivity.this, "店铺微信号修改失败");
							}
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] body, Throwable error) {
							super.onFailure(statusCode, headers, body, error);
							// Closes the dialog after the superclass failure handling, then
							// reports the failure.
							dismissLoadingDialog();
							ToastUtil.showMessage(NewShopWechatActivity.this, "店铺微信号修改失败");
						}
					});
		} else {
			dismissLoadingDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}
}
