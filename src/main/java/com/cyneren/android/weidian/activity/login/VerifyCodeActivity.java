/*
 * Screen where the user enters the code texted to the phone number passed in as the MOBILE extra,
 * then goes on to set a password. On entry a 60-second countdown runs on the resend button, and
 * the button stays disabled until the timer's onFinish enables it again. Pressing the button sends
 * a new code and restarts the countdown. The next button posts the typed code with the number; a
 * success status opens RegeditPasswordActivity and closes this screen. Each network call shows the
 * progress dialog first and dismisses it on every outcome, including when there is no network.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.VerifyReqInfo;
import com.cyneren.android.weidian.util.AdvancedCountdownTimer;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/** 
 * 1. 类含义说明 ：填写发送到手机号码的验证码页面
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private Button btnGetVerifyCode;
    private Button btnNextStop;
    /**
     * Read once from the MOBILE extra in findViews. It appears in the message text, is sent with
     * both requests and is passed on to the password screen.
     */
    private String phoneNumber;
    /**
     * Replaced by a fresh instance on each resend, and only the newest instance is started.
     */
    private myCountDown countDown; // 倒计时类
    private TextView textViewMessage;
    private EditText editTextCode;
    @Override
    protected void initContext() {
        // findViews looks up its views in this layout, so the layout must be set before findViews
        // runs.
        setContentView(R.layout.activity_verify_code);
    }

    @Override
    protected void findViews() {
    	phoneNumber = getIntent().getStringExtra("MOBILE");
        btnGetVerifyCode = (Button) findViewById(R.id.btnGetVerifyCode);
        // Runs 60,000 ms in 1,000 ms steps. The label is set to 60秒 by hand because the timer only
        // changes it from onTick.
        countDown = new myCountDown(60 * 1000, 1000); // 构造倒计时对象
        btnGetVerifyCode.setText("60秒");
        btnNextStop = (Button) findViewById(R.id.btnNextStop);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        // Disabled until the countdown's onFinish, so no resend is possible during the first 60
        // seconds.
        btnGetVerifyCode.setEnabled(false);
        editTextCode = (EditText) findViewById(R.id.editText_code);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        textViewMessage.setText(Html.fromHtml(
				 "<font color='#b1b1b1'>已发送验证码到</font>" + "<font color='#000000'>" +
				  phoneNumber + "</font><font color='#b1b1b1'>，请稍后</font>"));
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        btnNextStop.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    	// Starts the first countdown; this screen sends no code when it opens.
    	countDown.start();
    }

    @Override
    protected String initTitleText() {
        return "填写验证码";
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == btnGetVerifyCode) {
            // The countdown restarts whatever the send's result, even when the network check fails
            // and nothing is sent.
            sendVerify();
            btnGetVerifyCode.setEnabled(false);
            countDown = new myCountDown(60 * 1000, 1000); // 构造倒计时对象
            btnGetVerifyCode.setText("60秒");
            countDown.start();
        } else if (v == btnNextStop) {
            sendReq();
        }
    }

    class myCountDown extends AdvancedCountdownTimer {
        public myCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int mPercent) {
            // Integer division drops the fraction: with 59,400 ms left the label shows 59秒.
            btnGetVerifyCode.setText(millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            // Only here does the button become usable again, with its label back to the request
            // text.
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        }
    }
    
    /**
     * 重新获取验证码：与 RegisterActivity 发送第一个验证码的请求和提示相同
     */
    private void sendVerify() {
        showProgressDialog("", this);
        if (JalvadorUtil.isNetworkAvailable(this)) {
            config.getVerifyCode("", new GetVerifyCodeReqNew(), phoneNumber, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    dismissProgressDialog();
                    // errerMsg and json are read only after super.onSuccess. A non-blank errerMsg
                    // is shown as it is and the body is not parsed.
                    if (errerMsg == null || errerMsg.trim().equals("")) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A success status wins. Otherwise code 19002 picks the
                            // number-already-exists message, and any other reply or a parse
                            // exception gives the generic failure toast.
                            if (obj.optString("status").equalsIgnoreCase("success")) {
                                ToastUtil.showMessage(VerifyCodeActivity.this, "发送验证码成功");
                            } else if (obj.optString("code").trim().equalsIgnoreCase("19002")) {
                                ToastUtil.showMessage(VerifyCodeActivity.this, "手机号码已存在");
                            } else {
                                ToastUtil.showMessage(VerifyCodeActivity.this, "发送验证码失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(VerifyCodeActivity.this, "发送验证码失败");
                        }
                    } else {
                        ToastUtil.showMessage(VerifyCodeActivity.this, errerMsg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissProgressDialog();
                    // The transport error's own message is shown directly; sendReq uses the same
                    // pattern.
                    ToastUtil.showMessage(VerifyCodeActivity.this, error.getMessage());
                }
            });
        } else {
            ToastUtil.showMessage(this, R.string.common_network_unavaiable);
            dismissProgressDialog();
        }
    }

    private void sendReq() {
    	String verifyCode = editTextCode.getText().toString();
    	// A blank or whitespace-only code stops here with a centered toast, and no request or
    	// progress dialog follows.
    	if (verifyCode == null || verifyCode.trim().equals("")) {
    		showCenterToast("验证码还未填写");
    		return;
    	}
    	VerifyReqInfo reqInfo = new VerifyReqInfo();
    	reqInfo.mobile = phoneNumber;
    	// The action and from values are fixed for this screen; only mobile and verify_code vary
    	// between requests.
    	reqInfo.action = "reg";
    	reqInfo.from = "passport_setpwd";
    	reqInfo.verify_code = verifyCode;
    	showProgressDialog("",this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.postVerifyCode("", reqInfo, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					if (errerMsg == null || errerMsg.trim().equals("")) {
						// 处理接口成功逻辑走这里
						try {
							LogUtil.i("BaseActivity", "验证注册验证码：" + json);
							JSONObject root = new JSONObject(json);
							String status = root.optString("status");
							if (status.equalsIgnoreCase("success")) {
								ToastUtil.showMessage(VerifyCodeActivity.this, "验证成功");
								Intent intent = new Intent(VerifyCodeActivity.this,
										RegeditPasswordActivity.class);
								intent.putExtra("MOBILE", phoneNumber);
								startActivity(intent);
								overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								// Finishing after starting the password screen removes this screen
								// from the back stack, so pressing back there does not return
								// here.
								finish();
							} else {
								// Any status other than success, compared ignoring case, counts as
								// a failed check and leaves the user here to try again.
								ToastUtil.showMessage(VerifyCodeActivity.this, "验证失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showMessage(VerifyCodeActivity.this, "验证失败");
						}
					}  else {
						ToastUtil.showMessage(VerifyCodeActivity.this,
								errerMsg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(VerifyCodeActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
    }
}
