/*
 * Confirms a withdrawal to an Alipay account. It shows the masked account number, the formatted
 * balance and the holder's name, and on confirmation sends a create request, then opens the
 * withdrawal record screen. All inputs arrive as intent extras read in initContext. findViews and
 * createShopBank then choose the holder name from authinfo.type, the status extra and an optional
 * temp_name override. The outcome is reported by toast; a success resets the stored selection and
 * clears the application's registered activities.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.GetShopYueInfo;
import com.cyneren.android.weidian.req.CreateShopYueReq;
import com.cyneren.android.weidian.util.LeeAppUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class WithDrawAlipayConfirm extends BaseActivity implements
		View.OnClickListener {
	private static String TAG=WithDrawAlipayConfirm.class.getSimpleName();
	private ImageButton btnBack;
	private Button btnSureToTixian;
	private String aliPayNumber;
	private String shopId;
	private GetShopYueInfo info;
	private TextView textViewTixianYue;
	private TextView textViewAccount;
	private TextView textViewAlipayAccount;
	private JalvadorApplication application;
	private PreferenceUtil mPreference;

	/**
	 * Name override from the temp_name extra. When non-empty it replaces the name chosen from
	 * authinfo on screen, and in the request for company accounts.
	 */
	private String tempName = "";
	/**
	 * Taken from the status extra, default 0; only the values 0 and 2 change anything, and only
	 * for company accounts.
	 */
	private int status;

	@Override
	protected void initContext() {
		setContentView(R.layout.layout_withdraw_confirm);
		application = ((JalvadorApplication) getApplication());
		// Registering here puts this screen in the application list that clearAllActivity acts on
		// after a successful request.
		application.addActivity(this);
		aliPayNumber = getIntent().getStringExtra("ALIPAY");
		// findViews and createShopBank both read info.authinfo, so this extra must be present when
		// the screen starts.
		info = (GetShopYueInfo) getIntent()
				.getSerializableExtra("WITHDRAW_INFO");
		tempName = getIntent().getStringExtra("temp_name");
		status = getIntent().getIntExtra("status", 0);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnSureToTixian = (Button) findViewById(R.id.btn_sureToTixian);
		textViewTixianYue = (TextView) findViewById(R.id.textView_tixianyue);
		textViewAlipayAccount = (TextView) findViewById(R.id.textViewAlipayAccount);
		textViewAccount = (TextView) findViewById(R.id.textView_accountName);
		// convertHideNum gives the masked form shown to the user; the request still sends the full
		// aliPayNumber.
		textViewAlipayAccount.setText(LeeAppUtil.convertHideNum(aliPayNumber));
		LogUtil.i(TAG, "获取的账号名字为："+status+","+info.authinfo.leader_name+","+info.authinfo.name+","+tempName);
		// For type "company" the name depends on status: 0 shows leader_name, 2 shows name, and
		// any other value leaves the view as laid out. createShopBank makes the same choice.
		if (info.authinfo.type.equals("company")) {// 说明是企业认证
			Log.i(TAG, "用户为企业认证账号账户");
			textViewTixianYue.setText("￥" + info.format_amount);
			if (status==0) {
				textViewAccount.setText(info.authinfo.leader_name);
			}else if (status==2) {
				textViewAccount.setText(info.authinfo.name);
			}
			if (!TextUtils.isEmpty(tempName)) {
				textViewAccount.setText(tempName);
			}
			textViewAlipayAccount.setText(LeeAppUtil
					.convertHideNum(aliPayNumber));
		} else if (info.authinfo.type.equals("personal")) {// 说明是个人认证
			Log.i(TAG, "用户为个人认证账号账户");
			textViewTixianYue.setText("￥" + info.format_amount);
			textViewAccount.setText(info.authinfo.name);
			textViewAlipayAccount.setText(LeeAppUtil
					.convertHideNum(aliPayNumber));
			if (!TextUtils.isEmpty(tempName)) {
				textViewAccount.setText(tempName);
			}
		} else if (info.authinfo.type.equals("shop")) {// 说明是网店认证
			Log.i(TAG, "用户为网店账号账户");
			textViewTixianYue.setText("￥" + info.format_amount);
			textViewAccount.setText(info.authinfo.name);
			textViewAlipayAccount.setText(LeeAppUtil
					.convertHideNum(aliPayNumber));
			if (!TextUtils.isEmpty(tempName)) {
				textViewAccount.setText(tempName);
			}
		}
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnSureToTixian.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	protected String initTitleText() {
		return "我要提现";
	}

	@Override
	public void onClick(View v) {

		if (v == btnBack) {
			finish();
		} else if (v == btnSureToTixian) {
			createShopBank();
		}

	}

	public void createShopBank() {
		CreateShopYueReq req = new CreateShopYueReq();
		req.shop_id = shopId;
		req.account_num = aliPayNumber;
		// For a company with status 0 the request is a personal Alipay withdrawal in the leader's
		// name; with status 2 it is a company Alipay withdrawal in the company name. For example,
		// status 2 with an empty temp_name sends company_alipay and authinfo.name.
		if (info.authinfo.type.equals("company")) {
			if (status==0) {
				LogUtil.i(TAG, "个人支付宝请求：");
				req.account_type = "personal_alipay";
				req.account_name = info.authinfo.leader_name;
			} else if (status==2) {
				LogUtil.i(TAG, "企业支付宝请求：");
				req.account_type = "company_alipay";
				req.account_name = info.authinfo.name;
			}
			LogUtil.i(TAG, "有值类型为：");
			// A non-empty temp_name overrides both fields, taking the account type from
			// info.account rather than from status.
			if (!TextUtils.isEmpty(tempName)) {
				req.account_type = info.account.type;
				req.account_name = tempName;
			}
		} else if (info.authinfo.type.equals("personal")) {
			req.account_type = "personal_alipay";
			req.account_name = info.authinfo.name;
		} else if (info.authinfo.type.equals("shop")) {
			req.account_type = "personal_alipay";
			req.account_name = info.authinfo.name;
		}
		showProgressDialog("", this);
		// The progress dialog is dismissed in both callbacks.
		config.createShopYue("", req, new JalvadorAsyncResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissProgressDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					// This local status holds the response's string and hides the int status field
					// inside the callback.
					String status = obj.optString("status");

					if (status.equals("success")) {
						// A success resets the stored selection to 0, then opens the record screen
						// before the registered activities are cleared.
						mPreference.setSelect(0);
						ToastUtil.showMessage(WithDrawAlipayConfirm.this, "申请成功");
						Intent intent = new Intent(
								WithDrawAlipayConfirm.this,
								WithDrawRecordActivity.class);
						startActivity(intent);
						application.clearAllActivity();
					} else if (status.equals("error")) {
						ToastUtil.showMessage(WithDrawAlipayConfirm.this, obj.optString("msg"));
					}
				} catch (Exception e) {
					// A body that cannot be parsed may still belong to an accepted request, so the
					// toast sends the user to the withdrawal record rather than reporting a
					// failure.
					Log.e(TAG, "createShopYue response handling failed", e);
					ToastUtil.showMessage(WithDrawAlipayConfirm.this, "提交结果未知，请在提现记录中查看");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissProgressDialog();
				// The throwable's message is shown as it is; the screen stays open, so the user
				// can confirm again.
				ToastUtil.showMessage(WithDrawAlipayConfirm.this,
						error.getMessage());

			}
		});
	}

}
