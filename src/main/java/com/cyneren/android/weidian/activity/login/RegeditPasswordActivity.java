/*
 * Takes a new password for the mobile number passed in as the MOBILE extra, then runs three
 * network steps in a chain: reset registers a shop passport, requestOauth exchanges the same
 * credentials for an OAuth token, and requestLogin logs in with that token's data id. Each step
 * starts the next one only from its own success callback, so the calls always run in that order.
 * The progress dialog opened in reset stays up across the whole chain and is dismissed by
 * whichever step ends it. A successful login stores the shop details in preferences, sets the push
 * alias and opens CreateOkActivity as a new task.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvador.android.prism.info.OAuth;
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.bean.LoginMethod;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.http.OathAsyncResponseHandler;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.StatisticsReqInfo;
import com.cyneren.android.weidian.util.LeeJPushUtil;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegeditPasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton imageButton;
	private EditText editTextPassword;
	private EditText editTextConfirmPassword;
	private Button btnFinish;
	/**
	 * Mobile number from the MOBILE intent extra, or null if the extra is absent. It is the login
	 * name for registration and the username for the token request, and it is saved as the login
	 * name after login.
	 */
	private String phone;
	/**
	 * Token parsed from the last token reply without a result key; only its data id is used, to
	 * start requestLogin.
	 */
	private OAuth oAuth;
	private PreferenceUtil mPreference;
	private Gson mGson=new Gson();
	@Override
	protected void initContext() {
		setContentView(R.layout.activity_regeditpassword);
		phone = getIntent().getStringExtra("MOBILE");
		mPreference = new PreferenceUtil(this);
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
		return "填写密码";
	}

	@Override
	public void onClick(View v) {
		if (v == imageButton) {
			finish();
		} else if (v == btnFinish) {

			String pass = editTextPassword.getText().toString().trim();
			String confirmPass = editTextConfirmPassword.getText().toString()
					.trim();
			// Checks run in order and stop at the first failure: empty password, empty
			// confirmation, mismatch, then the 6–20 length bound. Both values are trimmed first,
			// so "  abc123  " is treated as "abc123".
			if (pass == null || pass.trim().equals("")) {
				showCenterToast("密码没有填写");

			} else if (confirmPass == null || confirmPass.trim().equals("")) {
				showCenterToast("确认密码没有填写");

			} else if (!pass.trim().equals(confirmPass)) {
				showCenterToast("两次密码不一致");

			} else {
				int password_length = editTextPassword.getText().toString()
						.trim().length();
				// Length is taken on the trimmed text and both bounds are inclusive: "abc12" (5
				// characters) is rejected, "abc123" (6) passes, and 21 characters are rejected.
				if (password_length < 6 || password_length > 20) {
					showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");

				} else {
					int confirmPasswordLength = editTextConfirmPassword.getText().toString()
							.trim().length();
					if (confirmPasswordLength < 6 || confirmPasswordLength > 20) {
						showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");
						
					} else {
						// Reached only when both fields match and lie within 6–20 characters; the
						// trimmed password is what gets registered.
						reset(phone, pass);
					}
				}
			}

		}

	}

	/**
	 * Wraps the mobile as login name and the password in a passport inside a CreateShopInfo and
	 * sends it through config.regShop. A reply with no errerMsg and a status of "success" (case
	 * ignored) hands off to requestOauth with the dialog still showing. Every other outcome
	 * dismisses the dialog: no network, a non-success status, an errerMsg or a request failure
	 * also shows a toast, while a parse error is only printed.
	 */
	public void reset(String mobile, String password) {
		CreateShopInfo req = new CreateShopInfo();
		PassportInfo passwordInfo = new PassportInfo();
		passwordInfo.loginname = mobile;
		passwordInfo.password = password;
		req.setPassport(passwordInfo);
		showProgressDialog("", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.regShop("", req, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// A null or blank errerMsg means the reply's json is parsed; any other value
					// is shown to the user as it is.
					if (errerMsg == null || errerMsg.trim().equals("")) {
						try {

							JSONObject obj = new JSONObject(json);
							if (obj.optString("status").equalsIgnoreCase(
									"success")) {
								LeeLogUtil.i("BaseActivity", "注册成功");
								// Reads the trimmed password field again, which holds the text
								// sent to regShop unless it was edited while the request ran.
								requestOauth(phone, editTextPassword.getText().toString().trim());
							} else {
								dismissProgressDialog();
								ToastUtil.showMessage(RegeditPasswordActivity.this, "注册失败");
							}
						} catch (Exception e) {
							dismissProgressDialog();
							e.printStackTrace();
						}

					} else {
						dismissProgressDialog();
						ToastUtil.showMessage(RegeditPasswordActivity.this, errerMsg);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(RegeditPasswordActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(RegeditPasswordActivity.this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}

	}

	/* 请求oauth授权 */
	private void requestOauth(String username, String password) {
		// OAuth 2.0 password grant: the phone and password just registered are exchanged for a
		// token whose data id drives the login call. The grant travels in the form body; only the
		// sandbox flag is on the URL.
		RequestParams params = new RequestParams();
		
		// When HttpConfig.isApiVersionType is false, the token URL gets sandbox=true; when it is
		// true, no query parameter is added.
		if(!HttpConfig.isApiVersionType) {
			params.addQueryStringParameter("sandbox", "true");
		}
		
		params.addBodyParameter("grant_type", "password");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
		params.addBodyParameter("client_secret",
				"YOUR_CLIENT_SECRET");

		HttpUtils http = new HttpUtils();
		// POSTs over HTTPS to /oauth/token/ on the domain stored in preferences.
		http.send(HttpRequest.HttpMethod.POST,"https://"+mPreference.getDOMAIN()+"/oauth/token/", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The token response carries credentials, so its body is not logged
						Log.i("", "获取到的请求数据");
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// A body with a result key is treated as an error reply and the dialog
							// is dismissed. When result is "error", the same
							// wrong-username-or-password toast appears whatever error text came
							// back; any other result value shows nothing.
							if (obj.has("result")) {
								Log.i("BaseActivity", "存在异常问题");
								dismissProgressDialog();
								if (obj.optString("result").equals("error")) {
									if (obj.getString("error").equals(
											"403 username_password_not_match")) {
										ToastUtil.showMessage(activity, "登录失败,用户名或者密码错误");

									} else {
										ToastUtil.showMessage(activity, "登录失败,用户名或者密码错误");
									}
								}

							} else {

								// Any body without a result key is parsed as an OAuth object. A
								// malformed body, a missing data part, or an exception thrown by
								// requestLogin lands in the catch below, which dismisses the
								// dialog and shows a generic login failure.
								oAuth = mGson.fromJson(responseInfo.result,
										OAuth.class);
								Log.i("", "获取到的请求数据oauth:"
										+ oAuth.getData().getId());
								requestLogin(oAuth.getData().getId());
							}

						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							ToastUtil.showMessage(activity, "登录失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						ToastUtil.showMessage(activity, "登录失败");
					}
				});
	}
	/* 请求登录 */
	protected void requestLogin(String oauthId) {
		// Integer.valueOf needs the token id to be a decimal integer; a non-numeric id throws back
		// to requestOauth's try block. From here on, the dialog is dismissed on the success,
		// failure and no-network paths.
		LoginMethod loginMethod = new LoginMethod();
		loginMethod.setId(Integer.valueOf(oauthId));
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.login("", loginMethod, new OathAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();

					if (errerMsg == null || errerMsg.trim().equals("")) {
						Log.i("", "获取到的登录请求数据:"
								+ json);
						try {
							JSONObject obj = new JSONObject(
									json);
							if (obj.optString("status").equalsIgnoreCase(
									"success")) {
                                // A success reply must hold data.shop. If either object is
                                // missing, the dereference throws into the catch below, which only
                                // prints the trace after the dialog is already gone. A non-success
                                // status also ends with no message.
                                JSONObject shop = obj.optJSONObject("data").optJSONObject("shop");
                                String shopId = shop.optString("shop_id");
								// shop_id is stored as the user id and reused below as the push
								// alias, the SHOP_ID extra and the statistics spid.
								mPreference.setUserId(shopId);
                                mPreference.setShopTitle(shop.optString("shop_title"));
                                String shopLogo = shop.optString("shop_logo");
								mPreference.setShopLogo(shopLogo);
                                mPreference.setShopBanner(shop.optString("shop_banner"));
                                mPreference.setUrl(shop.optString("url_item"));
                                String authenticated =shop.optString("authenticated");
								mPreference.setAuth(authenticated);
								ToastUtil.showMessage(
										RegeditPasswordActivity.this, "注册成功");
								
								// 设置Jpush别名
								LeeJPushUtil appUtil = new LeeJPushUtil(activity);
								appUtil.sendJPushTagAlias(shopId);
								
								mPreference.setLoginName(phone);
								Intent intent = new Intent(RegeditPasswordActivity.this,
										CreateOkActivity.class);
								intent.putExtra("SHOP_ID", shopId);
								// CLEAR_TASK together with NEW_TASK clears the task before
								// CreateOkActivity starts, so Back from it does not lead to the
								// registration screens.
								intent.setFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish(); // 结束当前Activity
								
								// Google统计探针
								StatisticsReqInfo reqInfo = new StatisticsReqInfo();
								reqInfo.spid = shopId;
								
								Gson gson = new Gson();
								LogUtil.i("BaseActivity", "Google统计探针参数：" + gson.toJson(reqInfo));
								
								// The statistics request is sent after finish(). Only its success
								// is logged, so its outcome does not change the flow.
								config.getStatistics("", "", reqInfo, new JalvadorAsyncResponseHandler() {
									
									@Override
									public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
										LogUtil.i("BaseActivity", "Google统计探针成功");
									}
								});
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.showMessage(RegeditPasswordActivity.this, errerMsg);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(RegeditPasswordActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(RegeditPasswordActivity.this,
					R.string.common_network_unavaiable);
			dismissProgressDialog();

		}

	}
}
