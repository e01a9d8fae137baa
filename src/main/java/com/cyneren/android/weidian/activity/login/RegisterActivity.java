/*
 * Asks for a mobile number, checks it and requests a verification code for it. On a success reply
 * it opens VerifyCodeActivity with the number as the MOBILE extra. The progress dialog opened in
 * sendVerify is dismissed on every response path, and Back closes the screen with a fade.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.view.View;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private EditText editTextMobile;
	private Button btnGetVericode;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_register);
	}


	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		editTextMobile=(EditText)findViewById(R.id.editText_mobile);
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
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}else if(v==btnGetVericode){
			// The empty check and ValidateUtil.isMobile both use trimmed text, but sendVerify
			// receives the text exactly as typed.
			String mobile=editTextMobile.getText().toString();
			if(mobile==null||mobile.trim().equals("")){
				showCenterToast("手机号码不能为空");
			}else if(!ValidateUtil.isMobile(editTextMobile.getText().toString().trim())){
				showCenterToast("手机号码不符合规范!");
			}else{
				sendVerify(mobile);
			}
		}

	}
	/**
	 * Sends an empty GetVerifyCodeReqNew along with the number through config.getVerifyCode. With
	 * no network, it shows the network-unavailable message instead and closes the dialog.
	 */
	private void sendVerify(final String mobile) {
		GetVerifyCodeReqNew verifycodeInfo=new GetVerifyCodeReqNew();
		showProgressDialog("", this);
		if(JalvadorUtil.isNetworkAvailable(this)){
			config.getVerifyCode("", verifycodeInfo,mobile, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					if (errerMsg == null || errerMsg.trim().equals("")) {
						try {
							JSONObject obj = new JSONObject(json);
							// The status is compared ignoring case. This screen is not finished,
							// so it stays under VerifyCodeActivity in the back stack.
							if (obj.optString("status").equalsIgnoreCase("success")) {
								ToastUtil.showMessage(RegisterActivity.this, "发送验证码成功");
								Intent intent = new Intent(RegisterActivity.this,
										VerifyCodeActivity.class);
								intent.putExtra("MOBILE", mobile);
								startActivity(intent);
							} else {
								String code = obj.optString("code");
								// Error code 19002 is reported as the number already existing, and
								// the field is emptied. Any other code, or none, gives the generic
								// send-failed toast.
								if(code!=null&&code.trim().equalsIgnoreCase("19002")){
									ToastUtil.showMessage(RegisterActivity.this, "手机号码已存在");
									editTextMobile.setText("");
								}else{
									ToastUtil.showMessage(RegisterActivity.this, "发送验证码失败");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showMessage(RegisterActivity.this, "发送验证码失败");
						}

					} else {
						// Any non-empty errerMsg is shown as its own text.
						ToastUtil.showMessage(RegisterActivity.this, errerMsg);
					}
				}
				
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					// Falls back to the generic send-failed text when error or its message is
					// null.
					ToastUtil.showMessage(RegisterActivity.this, error != null && error.getMessage() != null ? error.getMessage() : "发送验证码失败");
				}
				
			});
		}else{
			ToastUtil.showMessage(RegisterActivity.this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
		
	}

	@Override
	protected String initTitleText() {
		return "注册";
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The fade animation is set after the default back handling, and finish() closes the
		// screen explicitly.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

}
