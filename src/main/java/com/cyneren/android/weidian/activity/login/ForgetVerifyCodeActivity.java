/*
 * Second step of password recovery. It shows that a code was sent to the number passed in as the
 * MOBILE extra, lets the user ask for a new code behind a 60-second countdown, and submits the
 * typed code for checking. findViews reads the number and builds the first timer, and logic starts
 * it. The inner timer class rewrites the resend button each second and enables it again at the
 * end. When the check succeeds, the number and code go on to ResetPassword and this screen closes.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.VerifyReqInfo;
import com.cyneren.android.weidian.util.AdvancedCountdownTimer;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetVerifyCodeActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btnBack;
	private Button btnGetVerifyCode;
	private EditText editTextCode;
	private Button btnNextStop;
	private String phoneNumber;
	private TextView textViewMessage;
	/**
	 * Replaced by a new instance on every resend. Its callbacks write straight to
	 * btnGetVerifyCode, so that field must be bound before start() runs.
	 */
	private myCountDown countDown;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_verify_code);
	}

	@Override
	protected void findViews() {
		phoneNumber = this.getIntent().getStringExtra("MOBILE");
		// Built here and started in logic(): 60 000 ms in total, with a tick every 1000 ms.
		countDown = new myCountDown(60*1000, 1000);
		
		btnNextStop = (Button) findViewById(R.id.btnNextStop);
		
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(Button.VISIBLE);
		btnGetVerifyCode = (Button) findViewById(R.id.btnGetVerifyCode);
		// The resend button starts disabled with the full 60-second label, to match the countdown
		// that logic() starts; only onFinish enables it.
		btnGetVerifyCode.setEnabled(false);
		btnGetVerifyCode.setText("60秒");
		editTextCode=(EditText)findViewById(R.id.editText_code);
		textViewMessage = (TextView) findViewById(R.id.textViewMessage);
		// The prefix and suffix are gray and the phone number is black, built from HTML font tags.
		textViewMessage.setText(Html.fromHtml("<font color='#b1b1b1'>"+ "已发送验证码到" +"</font>"
				+ "<font color='#000000'>" +phoneNumber+"</font>" + "<font color='#b1b1b1'>，"+"请稍后"+"</font>"));
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnGetVerifyCode.setOnClickListener(this);
		btnNextStop.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		countDown.start();
	}

	@Override
	protected String initTitleText() {
		return "忘记密码";
	}

	@Override
	public void onClick(View v) {
		if(v==btnBack){
			finish();
		}else if(v==btnGetVerifyCode){
			// Resend sends the request, then locks the button again and starts a new 60-second
			// countdown, whose onFinish enables it once more.
			sendVerify(phoneNumber);
			btnGetVerifyCode.setEnabled(false);
			countDown = new myCountDown(60*1000, 1000);
			btnGetVerifyCode.setText("60秒");
			countDown.start();
		}else if(v==btnNextStop){
			sendReq();
		}
	}
	
	private void sendReq()
	{
	     //发送请求
		String verifyCode=editTextCode.getText().toString();
		// Empty or whitespace-only input puts an error on the field and sends nothing.
		if(verifyCode==null||verifyCode.trim().equals(""))
		{
			editTextCode.setError("验证码还未填写");
		}else
		{
		   // action and from are fixed strings that mark this as a password-reset verification.
		   VerifyReqInfo info = new VerifyReqInfo();
		   info.mobile = phoneNumber;
		   info.action = "reset_pwd";
		   info.from = "passport_setpwd";
		   info.verify_code=verifyCode;
		   // The dialog opens before the network check, so both branches below must dismiss it.
		   showProgressDialog("",ForgetVerifyCodeActivity.this);
			// 判断网络是否可用
			if(JalvadorUtil.isNetworkAvailable(ForgetVerifyCodeActivity.this)){
				config.postVerifyCode("", info,
						new JalvadorAsyncResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// The inherited errerMsg and json fields are read only after
								// super.onSuccess has run. A non-blank errerMsg is shown as it is,
								// and the body is not parsed.
								super.onSuccess(statusCode, headers, responseBody);
								dismissProgressDialog();
								if (errerMsg != null && !errerMsg.trim().equals("")) {
									ToastUtil.showMessage(ForgetVerifyCodeActivity.this, errerMsg);
								} else {
									try {
										JSONObject jsonObject = new JSONObject(json);
										// Only a status of success, in any letter case, passes. A
										// missing status gives an empty string and counts as a
										// failure.
										if (jsonObject.optString("status").equalsIgnoreCase("success")) {
											ToastUtil.showMessage(ForgetVerifyCodeActivity.this, "验证成功");
											Intent intent = new Intent(
													ForgetVerifyCodeActivity.this,
													ResetPassword.class);
											intent.putExtra("MOBILE", phoneNumber);
											// The code is read from the field again; it is
											// untrimmed here and in the request, so ResetPassword
											// gets exactly what was sent.
											intent.putExtra("verifyCode", editTextCode.getText().toString());
											startActivity(intent);
											finish();
										} else {
											ToastUtil.showMessage(ForgetVerifyCodeActivity.this, "验证失败");
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showMessage(ForgetVerifyCodeActivity.this, "验证失败");
									}
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers, responseBody, error);
								dismissProgressDialog();
								ToastUtil.showMessage(ForgetVerifyCodeActivity.this,error.getMessage());
							}
						});
			}
			else{
				ToastUtil.showMessage(ForgetVerifyCodeActivity.this,R.string.common_network_unavaiable);
				dismissProgressDialog();
			}
		}
	}
	/**
	 * Asks for a new code for the given number. The request object is created empty and the number
	 * travels as a separate argument. Dialog and network handling follow sendReq.
	 */
	private void sendVerify(String params) {
		// 验证码信息的对象
		GetVerifyCodeReqNew req = new GetVerifyCodeReqNew();
		// 显示对话框
		showProgressDialog("",ForgetVerifyCodeActivity.this);
		// 判断网络是否可用
		if(JalvadorUtil.isNetworkAvailable(ForgetVerifyCodeActivity.this)){
			config.getPassVerifyCode("", req, params,
			new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					if (errerMsg != null && !errerMsg.trim().equals("")) {
						ToastUtil.showMessage(ForgetVerifyCodeActivity.this, errerMsg);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.optString("status").equalsIgnoreCase("success")) {
								ToastUtil.showMessage(ForgetVerifyCodeActivity.this,"发送验证码成功");
							}else{
								String code = jsonObject.optString("code");
								// One specific code from the server gets its own failure message;
								// any other non-success status gets the generic one.
								if(code!=null&&code.trim().equalsIgnoreCase("10006")){
									ToastUtil.showMessage(ForgetVerifyCodeActivity.this,"商户已经存在,发送验证码失败");
								}else{
									ToastUtil.showMessage(ForgetVerifyCodeActivity.this,"发送验证码失败");
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showMessage(ForgetVerifyCodeActivity.this,"发送验证码失败");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(ForgetVerifyCodeActivity.this,error.getMessage());
				}
			});
		}
		else{
			ToastUtil.showMessage(ForgetVerifyCodeActivity.this,R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}
	class myCountDown extends AdvancedCountdownTimer
	{

		public myCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Shows whole seconds left by integer division: 59 500 ms left shows 59秒, and 999 ms
			// shows 0秒.
			btnGetVerifyCode.setText((millisUntilFinished / 1000) + "秒");
		}

		@Override
		public void onFinish() {
			btnGetVerifyCode.setText("获取验证码");
			// The only place where the resend button is enabled again.
			btnGetVerifyCode.setEnabled(true);
		}
		
	}

}
