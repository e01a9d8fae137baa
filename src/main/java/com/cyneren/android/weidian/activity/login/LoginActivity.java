/*
 * Signs a merchant in with mobile number and password, using two requests: an OAuth password-grant
 * token call made through xUtils, then a login call through config that returns the shop profile.
 * onClick runs the checkInfo field checks before requestOauth. A token response without a result
 * key is parsed into oAuth and wrapped in a NetHelper, and its data id is passed to requestLogin.
 * After a successful login, the shop fields and credentials go into preferences, a push alias is
 * set, and the main screen replaces the whole task. onResume refills the mobile field from the
 * saved login name.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvador.android.prism.info.OAuth;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.bean.LoginMethod;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.http.OathAsyncResponseHandler;
import com.cyneren.android.weidian.tools.NetHelper;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.LeeJPushUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.util.ValidateUtil;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = LoginActivity.class.getSimpleName();

	private ImageButton btnBack;
	private Button btnLogin;
	private Button btnForgetPWD;

	private LeeToolsClearEditText editTextMobile;
	private LeeToolsClearEditText editTextPassword;
    /**
     * Filled from the token response in requestOauth; its data id is what requestLogin sends.
     */
    private OAuth oAuth;

	/**
	 * Created in initContext. onResume and requestOauth read it, and the login success path writes
	 * the shop fields into it.
	 */
	private PreferenceUtil mPreference;

    private Gson mGson = new Gson();

    protected NetHelper mClient;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_login);
		mPreference = new PreferenceUtil(this);
	}

	@Override
	protected void findViews() {

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(Button.VISIBLE);

		editTextMobile=(LeeToolsClearEditText)findViewById(R.id.editText_mobile);
		editTextPassword = (LeeToolsClearEditText)findViewById(R.id.editText_password);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnForgetPWD=(Button)findViewById(R.id.btn_forgetPwd);
        editTextMobile.setFocusable(true);
        editTextMobile.setFocusableInTouchMode(true);
        // The java.util.Timer fires once, after 500 ms, on its own background thread, and asks the
        // input method to show the keyboard for the mobile field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)editTextMobile.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextMobile, 0);
            }

        }, 500);

	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnForgetPWD.setOnClickListener(this);
	}

	@Override
	protected void logic() {
	}

	@Override
	protected String initTitleText() {
		return "登录";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btnLogin:
			// requestOauth runs only when every field check passes; each failed check shows its
			// own centered toast.
			if (checkInfo()) {
				requestOauth();
			}
			break;
		case R.id.btn_forgetPwd:
			Intent intent = new Intent(LoginActivity.this, ForgetPasswordFirst.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断输入信息的正确信
	 */
	private boolean checkInfo() {
			// Checks run in order and stop at the first failure: empty mobile, mobile rejected by
			// ValidateUtil.isMobile, empty password, then password length. Both fields are trimmed
			// first.
			if(TextUtils.isEmpty(editTextMobile.getText().toString().trim())){
				showCenterToast("手机号码不能为空");
			}else if(!ValidateUtil.isMobile(editTextMobile.getText().toString().trim())){
				showCenterToast("手机号码不符合规范!");
			}else if(TextUtils.isEmpty(editTextPassword.getText().toString().trim())){
				showCenterToast("密码不能为空");
			}else{
				int password_length = editTextPassword.getText().toString().trim().length();
				// The trimmed length must be 6 to 20 inclusive: 5 characters are rejected, 6 and
				// 20 pass, and 21 is rejected. Only the length is checked, not the character kinds
				// named in the message.
				if(password_length<6||password_length>20){
					showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");
				}else{
					return true;
				}
			}
		return false;
	}

    private void requestOauth() {
		showProgressDialog("", LoginActivity.this);
		RequestParams params = new RequestParams();
		// When HttpConfig.isApiVersionType is false, the request also carries sandbox=true in the
		// query string.
		if (!HttpConfig.isApiVersionType) {
			params.addQueryStringParameter("sandbox", "true");
		}
		// Password grant: the trimmed mobile number is the username, and it is posted as form body
		// fields along with the password and client credentials.
		params.addBodyParameter("grant_type", "password");
		params.addBodyParameter("username", editTextMobile.getText().toString().trim());
		params.addBodyParameter("password", editTextPassword.getText().toString().trim());
		params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
		params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
		HttpUtils http = new HttpUtils();
		// The token endpoint host comes from the domain stored in preferences.
		http.send(HttpRequest.HttpMethod.POST, "https://"+mPreference.getDOMAIN()+"/oauth/token/", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A result key marks an error body. Only a result of error shows a
							// toast, and both error branches give the same message; any other
							// result value shows nothing.
							if(jsonObject.has("result")){
								Log.i(TAG,"存在异常问题" );
								if(jsonObject.optString("result").equals("error")){
									if(jsonObject.getString("error").equals("403 username_password_not_match")){
										ToastUtil.showMessage(activity, "登录失败,用户名或者密码错误");
									}
									else
										ToastUtil.showMessage(activity,"登录失败,用户名或者密码错误");
								}
							}
							else{
                                // Any body without a result key is taken as a token and parsed by
                                // Gson into OAuth; the id under its data object drives the second
                                // request.
                                oAuth =  mGson.fromJson(responseInfo.result,OAuth.class);
                                Log.i("", "获取到的请求数据oauth:" + oAuth.getData().getId());
                                //初始化接口类
                                mClient = new NetHelper(LoginActivity.this, oAuth);
                                //请求登录
                                requestLogin(oAuth.getData().getId());
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the dialog is already closed at
							// this point.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						ToastUtil.showMessage(activity, "登录失败,用户名或者密码错误");

					}
				});
	}

    protected void requestLogin(String str) {
		LoginMethod loginMethod = new LoginMethod();
		// The id must be a decimal integer string; otherwise Integer.valueOf throws
		// NumberFormatException.
		loginMethod.setId(Integer.valueOf(str));
		// This opens a second dialog. The one from requestOauth was dismissed at the start of its
		// onSuccess, before this call.
		showProgressDialog("",LoginActivity.this);
		// 判断网络是否可用
		if(JalvadorUtil.isNetworkAvailable(LoginActivity.this)){
			config.login("", loginMethod,
					new OathAsyncResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissProgressDialog();
							if (errerMsg != null && !errerMsg.trim().equals("")) {
								ToastUtil.showMessage(LoginActivity.this,errerMsg);
							} else {
								Log.i("", "获取到的登录请求数据:" + json);

								try {
									JSONObject jsonObject = new JSONObject(json);
									// Only a status of success, in any case, counts. Shop fields
									// are then read from data.shop, and optString stores any
									// missing field as an empty string.
									if (jsonObject.optString("status").equalsIgnoreCase("success")) {
										JSONObject jsonDataObject = jsonObject.optJSONObject("data");
										JSONObject jsonShopObject = jsonDataObject.optJSONObject("shop");
										String shop_id = jsonShopObject.optString("shop_id");
										mPreference.setUserId(shop_id);                               //保存ID

                                        mPreference.setShopTitle(jsonShopObject.optString("shop_title"));

                                        String str =jsonShopObject.optString("shop_logo");
                                        mPreference.setShopLogo(str);              //保存shop图片地址
                                        mPreference.setShopBanner(jsonShopObject.optString("shop_banner"));//保存banner地址
                                        mPreference.setUrl(jsonShopObject.optString("url_item"));
                                        String auth = jsonShopObject.optString("authenticated");
                                        mPreference.setAuth(auth);//认证状态

										ToastUtil.showMessage(LoginActivity.this, "登陆成功");
										preferenceUtil.setUsername(editTextMobile.getText().toString().trim());
										preferenceUtil.setPassword(editTextPassword.getText().toString().trim());

										LeeJPushUtil lUtil = new LeeJPushUtil(activity);

										// shop_id is handed to the push helper as the tag and
										// alias for this device.
										lUtil.sendJPushTagAlias(shop_id);
										mPreference.setLoginName(editTextMobile.getText().toString().trim());
										Intent intent = new Intent(LoginActivity.this,	NewMainActivity.class);
										intent.putExtra("SHOP_ID", shop_id);
                                        // NEW_TASK together with CLEAR_TASK empties the current
                                        // task, so back from the main screen does not return to
                                        // this screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										finish();
									} else {
										ToastUtil.showMessage(LoginActivity.this,"登陆失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							dismissProgressDialog();
							ToastUtil.showMessage(LoginActivity.this,	error.getMessage());
						}
					});
		}
		else{
			ToastUtil.showMessage(LoginActivity.this,R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the mobile field with the saved login name and puts the cursor after its last
        // character; skipped when no name is stored.
        if (!TextUtils.isEmpty(mPreference.getLoginName())) {
            editTextMobile.setText(mPreference.getLoginName());
            editTextMobile.setSelection(editTextMobile.getText().toString().length());
        }
    }
}
