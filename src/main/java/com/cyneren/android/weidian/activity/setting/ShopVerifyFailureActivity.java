/*
 * Fetches the user's personal verification record when the screen's logic step runs and, if its
 * status is "fail", shows the returned reason. The submit button closes this screen and opens the
 * personal or enterprise choice so the user can apply again.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺认证失败界面
 */
public class ShopVerifyFailureActivity extends BaseActivity implements View.OnClickListener {

	private TextView failureDesc;
	private ImageButton btnBack;
	private Button submit;
	private PreferenceUtil mPreferenceUtil;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopverifyfailure);
		mPreferenceUtil = new PreferenceUtil(this);
	}

	@Override
	protected void findViews() {
		failureDesc = (TextView) findViewById(R.id.failureDesc);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// The request starts as soon as the screen is set up; the user id comes from preferences
		// created in initContext.
		requestAuthFailureInfo();
	}

	/** 获取审核失败提交信息 **/
	private void requestAuthFailureInfo() {
		showProgressDialog("", this);
		config.getAuthPersonalInfo("", mPreferenceUtil.getUserId(), new JalvadorAsyncResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissProgressDialog();
				LogUtil.i("BaseActivity", "获取失败总信息为：" + json);
				// A non-empty error message is shown as a toast, and failureDesc keeps its layout
				// text.
				if (errerMsg != null && !errerMsg.trim().equals("")) {
					ToastUtil.showMessage(ShopVerifyFailureActivity.this, "审核失败原因获取失败：" + errerMsg);
				} else {
					try {
						JSONObject mOb = new JSONObject(json);
						// The reason is read from the nested "data" object and shown only when
						// that object's status is "fail".
						JSONObject ob = mOb.optJSONObject("data");
						LogUtil.i("BaseActivity", "获取失败信息为：" + ob.toString());
						if (ob.optString("status").equals("fail")) {
							String msg = ob.optString("reason");
							failureDesc.setText(msg);
						}
					} catch (JSONException e) {
						// A parse error is only logged; the user sees no message.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog, leaving failureDesc unchanged.
				dismissProgressDialog();
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}

	@Override
	protected String initTitleText() {
		return "认证提交失败";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == submit) {

			// Finishing first means Back from the chooser does not return to this failure screen.
			finish();
			startActivity(new Intent(this, ShopVerifyInfoActivity.class));
		}
	}
}
