/*
 * Edits the shop's postage amount. The current value arrives as the "shopData" extra and prefills
 * the field, and the soft keyboard is requested for it half a second after findViews. Save runs
 * checkInfo and then sends the trimmed text through updateShopFreight, using the stored user id as
 * the shop id. A "success" status closes the screen. Any other outcome shows a failure toast and
 * leaves it open.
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

/**
 * 店铺运费设置
 */
public class NewShopFreightActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnCancel, btnSave;
	private String shopId;
	private LeeToolsClearEditText freightNum;
	/**
	 * Replaced in initContext by the "shopData" extra, which is null when that extra is missing.
	 */
	private String defaultShopFreight = "";
	
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_shopfreight);
		defaultShopFreight = getIntent().getStringExtra("shopData");
		shopId = preferenceUtil.getUserId();
	}

	@Override
	protected void findViews() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSave = (Button) findViewById(R.id.btn_save);

		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnCancel.setVisibility(View.VISIBLE);

		freightNum = (LeeToolsClearEditText) findViewById(R.id.freightNum);
		freightNum.setText(defaultShopFreight);
		// Places the cursor after the prefilled text.
		freightNum.setSelection(freightNum.getText().toString().length());

		freightNum.setFocusable(true);
		freightNum.setFocusableInTouchMode(true);

		// Requests the soft keyboard once, 500 ms later, from the Timer's background thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) freightNum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(freightNum, 0);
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
		return "店铺运费";
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			finish();
		} else if (v == btnSave) {
			if (checkInfo()) {
				// checkInfo tests the untrimmed text, and the value sent is the trimmed text.
				updateShopFreight(freightNum.getText().toString().trim());
			}

		}
	}

	/**
	 * 店铺运费修改
	 * 
	 * @param postage
	 */
	private void updateShopFreight(final String postage) {
		// The loading dialog is dismissed on every path: no network, HTTP failure, or any parsed
		// response.
		showLoadingDialog();
		if (JalvadorUtil.isNetworkAvailable(NewShopFreightActivity.this)) {
			config.updateShopFreight("", shopId, postage,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissLoadingDialog();
							try {
								// Only a body whose "status" trims to "success" counts as saved. A
								// body that is not JSON falls into the catch and shows the same
								// failure toast.
								JSONObject json = new JSONObject(this.json);
								String code = json.optString("status");
								if (code != null && code.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopFreightActivity.this, "修改成功");
									finish();
								} else {
									ToastUtil.showMessage(
											NewShopFreightActivity.this, "修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopFreightActivity.this, "修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissLoadingDialog();
							ToastUtil.showMessage(NewShopFreightActivity.this,
									"修改失败");
						}
					});

		} else {
			dismissLoadingDialog();
			ToastUtil.showMessage(NewShopFreightActivity.this,
					R.string.common_network_unavaiable);
		}
	}

	/**
	 * 检查输入
	 */
	private boolean checkInfo() {

		// Only an empty field is rejected here.
		if (TextUtils.isEmpty(freightNum.getText().toString())) {
			ToastUtil.showMessage(activity, "店铺运费不能为空");
			return false;
		}

		return true;
	}

}
