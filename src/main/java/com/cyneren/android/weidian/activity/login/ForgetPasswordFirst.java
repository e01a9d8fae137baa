/*
 * First step of password recovery: takes a mobile number, checks it locally, asks the server for a
 * verification code and, on a success status, moves to ForgetVerifyCodeActivity carrying the
 * number as MOBILE. onClick runs the checks and hands valid input to sendVerify, whose response
 * handler turns each server outcome into a toast. The screen reuses the registration layout with
 * its own title.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.util.ValidateUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordFirst extends BaseActivity implements OnClickListener {

	private EditText editTextMobile;
	private Button btnGetVericode;
	private ImageButton btnBack;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		editTextMobile = (EditText) findViewById(R.id.editText_mobile);
		btnGetVericode = (Button) findViewById(R.id.btnGetMobileCode);
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnGetVericode.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		// Header text, meaning "enter mobile number".
		return "输入手机号";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnGetVericode) {
			String mobile = editTextMobile.getText().toString();
			// A blank number is reported before the format check, so the two cases get different
			// messages.
			if (mobile==null||mobile.trim().equals("")) {
				showCenterToast("手机号码不能为空");
				return ;
			}
			// The trimmed number must pass ValidateUtil.isMobile; on failure the user sees a
			// format warning and no request is sent.
			if (!ValidateUtil.isMobile(editTextMobile.getText().toString().trim())) {
				showCenterToast("手机号码不符合规范!");
				return;
			}
			sendVerify(mobile);
		}

	}

	private void sendVerify(final String mobile) {
		GetVerifyCodeReqNew req=new GetVerifyCodeReqNew();
		// Without a network the request is skipped and a toast explains why.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			// The progress dialog opened here is dismissed in both onSuccess and onFailure.
			showProgressDialog("", ForgetPasswordFirst.this);
			config.getPassVerifyCode("", req, mobile, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					// The handler's errerMsg and json are read after super.onSuccess; a non-blank
					// errerMsg is shown as is and the body is not parsed.
					if (errerMsg != null && !errerMsg.trim().equals("")) {
						ToastUtil.showMessage(ForgetPasswordFirst.this, errerMsg);

					} else {
						try {
							JSONObject obj = new JSONObject(json);
							// optString gives an empty string when status is absent, so a missing
							// status counts as failure; the comparison ignores case.
							if (obj.optString("status").equalsIgnoreCase("success")) {
								ToastUtil.showMessage(ForgetPasswordFirst.this, "发送验证码成功");
								Intent intent= new Intent(ForgetPasswordFirst.this, ForgetVerifyCodeActivity.class);
								intent.putExtra("MOBILE", mobile);
								startActivity(intent);
								// Closes this step so back from the code screen does not return to
								// number entry.
								finish();
							} else {
								String code = obj.optString("code");
								// Server code 10006 gets its own message (merchant already
								// exists); every other code gets the generic failure toast.
								if (code != null && code.trim().equalsIgnoreCase("10006")) {
									ToastUtil.showMessage(ForgetPasswordFirst.this, "商户已经存在,发送验证码失败");
								} else {
									ToastUtil.showMessage(ForgetPasswordFirst.this, "发送验证码失败");
								}
							}
						} catch (Exception e) {
							// A body that is not valid JSON ends up here and shows the generic
							// failure message.
							e.printStackTrace();
							ToastUtil.showMessage(ForgetPasswordFirst.this, "发送验证码失败");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					// Shows the message of the throwable passed in by the HTTP layer.
					ToastUtil.showMessage(ForgetPasswordFirst.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}

}
