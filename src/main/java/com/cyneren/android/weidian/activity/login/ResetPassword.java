/*
 * Sets a new password for the mobile number from the MOBILE extra, using the code from the
 * verifyCode extra. checkInfo validates both fields and marks the first bad field with an inline
 * error. Only when it passes does reset send the request, and a success reply closes the screen.
 */
package com.cyneren.android.weidian.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.LoginReqInfo;
import com.cyneren.android.weidian.req.info.VerifyReqInfo;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetPassword extends BaseActivity implements View.OnClickListener {

	private ImageButton imageButton;
	private EditText editTextPassword;
	private EditText editTextConfirmPassword;
	private Button btnFinish;
	private String mobile;
	private String verifyCode;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_reset_pass);
		mobile=getIntent().getStringExtra("MOBILE");
		// Both extras are read once here and sent as they are; either is null if the launching
		// intent omits it.
		verifyCode=getIntent().getStringExtra("verifyCode");
	}

	@Override
	protected void findViews() {
		imageButton = (ImageButton) findViewById(R.id.btn_back);
		imageButton.setVisibility(View.VISIBLE);
		editTextPassword = (EditText) findViewById(R.id.editText_newPass);
		editTextConfirmPassword = (EditText) findViewById(R.id.editText_confirmPass);
		btnFinish = (Button) findViewById(R.id.btnFinish);
	}

	@Override
	protected void setListeners() {
		imageButton.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "重置密码";
	}

	@Override
	public void onClick(View v) {
		if(v==imageButton){
			finish();		
		}else if(v==btnFinish){
			if(checkInfo()){
				reset(mobile, editTextPassword.getText().toString().trim());
			}
		}

	}
	/**
	 * Checks run in a fixed order on trimmed text and stop at the first failure: empty password,
	 * empty confirmation, password length, confirmation length, then equality. For example,
	 * "abc12" in both fields fails the first length check, while "abc123" and "abc124" pass both
	 * length checks and fail only on the mismatch. Returns true only when every check passes.
	 */
	private boolean checkInfo(){
		boolean result=false;
		
		if(TextUtils.isEmpty(editTextPassword.getText().toString().trim())){
			editTextPassword.setError("密码没有填写");
		}else if(TextUtils.isEmpty(editTextConfirmPassword.getText().toString().trim())){
			editTextConfirmPassword.setError("确认密码没有填写");
		}else{
			int password_length=editTextPassword.getText().toString().trim().length();
			// Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
			if(password_length<6||password_length>20){
				editTextPassword.setError("请输入6-20个由数字、字母、下划线组成的密码");
			}else{
				int conPassword_length=editTextConfirmPassword.getText().toString().trim().length();
				if(conPassword_length<6||conPassword_length>20){
					editTextConfirmPassword.setError("请输入6-20个由数字、字母、下划线组成的密码");
				}else{
					if(!editTextPassword.getText().toString().trim().equals(editTextConfirmPassword.getText().toString().trim())){
						editTextConfirmPassword.setError("两次密码不一致");
					}else{
						result=true;
					}
				}
			}
			
		}
		
		return result;
	}
	/**
	 * Sends a VerifyReqInfo holding the mobile, the password and the verification code, tagged
	 * with action reset_pwd and from passport_setpwd, through config.resetPass.
	 */
	public void reset(String mobile, String password) {
		LoginReqInfo loginReqInfo = new LoginReqInfo();
		loginReqInfo.mobile = mobile;
		loginReqInfo.password = password;
		VerifyReqInfo verifycodeInfo=new VerifyReqInfo();
		verifycodeInfo.mobile=mobile;
		verifycodeInfo.password=password;
		verifycodeInfo.action = "reset_pwd";
		verifycodeInfo.from = "passport_setpwd";
		verifycodeInfo.verify_code=verifyCode;
		// The dialog is dismissed first in each callback and in the no-network branch.
		showProgressDialog("", this);
		if(JalvadorUtil.isNetworkAvailable(this)){
			config.resetPass("", verifycodeInfo, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					// A null or blank errerMsg means the reply is parsed. A "success" status (case
					// ignored) shows a success toast and closes the screen; any other status shows
					// a failure toast and keeps the screen open for another try. A body that is
					// not valid JSON is only printed.
					if (errerMsg == null || errerMsg.trim().equals("")) {
						try {
							JSONObject obj = new JSONObject(json);
							if (obj.optString("status").equalsIgnoreCase("success")) {
								ToastUtil.showMessage(ResetPassword.this, "修改成功");
								finish();
							} else {
								ToastUtil.showMessage(ResetPassword.this, "修改失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
		
					} else {
						ToastUtil.showMessage(ResetPassword.this, errerMsg);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(ResetPassword.this, error.getMessage());
				}
				
			});
		}else{
			ToastUtil.showMessage(ResetPassword.this, R.string.common_network_unavaiable);
			dismissProgressDialog();
			
		}
	}

}
