/*
 * Shows a confirmation screen for withdrawing the shop balance to a bank card, then submits the
 * withdrawal. initContext reads the card, account status, optional name override and balance info
 * from the launching Intent, findViews fills the labels from them, and createShopBank builds a
 * CreateShopYueReq from the same values and posts it through config.createShopYue. The response
 * then either opens the withdrawal record screen and clears the registered activities, or reports
 * the server's message.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class WithDrawBankConfirm extends BaseActivity implements View.OnClickListener{
	private ImageButton btnBack;
	private JalvadorApplication application;
	private String bankName;
	private String bankNumber;
	private TextView editText_accountName;
	private TextView textViewBankName;
	private TextView textViewAlipayAccount;
	private TextView textViewAccount;
	private Button btnSureToTixian;
	private GetShopYueInfo info;
	private int status=1;//1=个人 3=公司
	private String shopId;
	private PreferenceUtil mPreference;
	/**
	 * Name override from the launching screen; when it is non-empty it takes precedence over the
	 * names in info, both on screen and in the request.
	 */
	private String tempName="";
	private TextView textViewTixianYue;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.layout_withdraw_bank_confirm);
		application = (JalvadorApplication) getApplication();
		application.addActivity(this);
		
		// Every extra read here is needed by findViews and createShopBank, so initContext must run
		// before both.
		bankNumber=getIntent().getStringExtra("BANK_NUM");
		bankName=getIntent().getStringExtra("BANK_NAME");
		tempName=getIntent().getStringExtra("temp_name");
		// Without a "status" extra this becomes 0, replacing the field's initial 1, and then
		// neither the 1 nor the 3 branches run.
		status=getIntent().getIntExtra("status", 0);
		info=(GetShopYueInfo) getIntent().getSerializableExtra("WITHDRAW_INFO");
		
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		editText_accountName = (TextView) findViewById(R.id.editText_accountName);
		btnSureToTixian=(Button) findViewById(R.id.btn_sureToTixian);
		textViewBankName=(TextView) findViewById(R.id.textViewBankName);
		textViewTixianYue=(TextView) findViewById(R.id.textView_tixianyue);
		textViewAlipayAccount=(TextView) findViewById(R.id.textViewBankAccount);
		textViewAccount=(TextView) findViewById(R.id.textView_accountName);
		
	
		// The type string selects which name fills the account label; a type other than company,
		// personal or shop leaves the layout's own texts in place.
		if(info.authinfo.type.equals("company"))
		{
			Log.i("BaseActivity", "用户为企业认证账户");
			textViewTixianYue.setText("￥"+info.format_amount);
			editText_accountName.setText("银行卡");
			// Example: a company account with status 3 and no tempName shows authinfo.name, while
			// status 1 shows leader_name.
			if(status==1)
			{
				textViewAccount.setText(info.authinfo.leader_name);
			}else if(status==3)
			{
				textViewAccount.setText(info.authinfo.name);
			}
			if(!TextUtils.isEmpty(tempName))
			{
				textViewAccount.setText(tempName);
			}
		
			textViewBankName.setText(bankName);
			// The card number is shown through LeeAppUtil.convertHideNum rather than as received;
			// the request still sends the unchanged bankNumber.
			textViewAlipayAccount.setText(LeeAppUtil.convertHideNum(bankNumber));
		}else if(info.authinfo.type.equals("personal"))
		{
			Log.i("BaseActivity", "用户为个人认证账户");
			textViewTixianYue.setText("￥"+info.format_amount);
			editText_accountName.setText("银行卡");
			textViewAccount.setText(info.authinfo.name);
			if(!TextUtils.isEmpty(tempName))
			{
				textViewAccount.setText(tempName);
			}
	
			textViewBankName.setText(bankName);
			textViewAlipayAccount.setText(LeeAppUtil.convertHideNum(bankNumber));
		}else if(info.authinfo.type.equals("shop"))
		{
			Log.i("BaseActivity", "用户为个人认证账户");
			textViewTixianYue.setText("￥"+info.format_amount);
			editText_accountName.setText("银行卡");
			textViewAccount.setText(info.authinfo.name);
			if(!TextUtils.isEmpty(tempName))
			{
				textViewAccount.setText(tempName);
			}
	
			textViewBankName.setText(bankName);
			textViewAlipayAccount.setText(LeeAppUtil.convertHideNum(bankNumber));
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

	@Override
	protected String initTitleText() {
		return "我要提现";
	}

	@Override
	public void onClick(View v) {
		// The back button only finishes this screen, and nothing is sent.
		if (v == btnBack) {
			finish();
		}else if(v==btnSureToTixian)
		{
			createShopBank();
		}

	}
	public void createShopBank()
	{
		CreateShopYueReq req=new CreateShopYueReq();
		req.shop_id=shopId;
		req.account_num=bankNumber;
		// The type and name checks mirror findViews, so the submitted account name matches the
		// label the user confirmed.
		if(info.authinfo.type.equals("personal"))
		{
			// For personal and shop types, any status other than 1 with an empty tempName leaves
			// account_type and account_name at the request's defaults.
			if(status==1)
			{
				req.account_type="personal_bank";
				req.account_name=info.authinfo.name;
			}
			// This runs after the status branch, so a non-empty tempName overwrites both fields
			// and takes the type from info.account.type.
			if(!TextUtils.isEmpty(tempName))
			{
				req.account_type=info.account.type;
				req.account_name=tempName;
			}
		}else if(info.authinfo.type.equals("company"))
		{
			if(status==1)
			{
				req.account_type="personal_bank";
				req.account_name=info.authinfo.leader_name;
			}else if(status==3)
			{
				// Example: company type with status 3 and no tempName sends account_type
				// "company_bank" with authinfo.name.
				req.account_type="company_bank";
				req.account_name=info.authinfo.name;
			}
			if(!TextUtils.isEmpty(tempName))
			{
				req.account_type=info.account.type;
				req.account_name=tempName;
			}
		}else if(info.authinfo.type.equals("shop"))
		{
			if(status==1)
			{
				req.account_type="personal_bank";
				req.account_name=info.authinfo.name;
			}
			if(!TextUtils.isEmpty(tempName))
			{
				req.account_type=info.account.type;
				req.account_name=tempName;
			}
		}
		
		req.account_bank=bankName;
		
		// The dialog stays up until one of the two callbacks below dismisses it.
		showProgressDialog("", this);
		config.createShopYue("", req, new JalvadorAsyncResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissProgressDialog();
				try {

					// The json text is parsed only after super.onSuccess has run. A status other
					// than "success" or "error" shows no message.
					JSONObject obj=new JSONObject(json);
					String status = obj.optString("status");
					if(status.equals("success"))
					{
						// Sets the preference select value to 1, then opens the withdrawal record
						// screen before clearAllActivity clears the activities registered through
						// addActivity, including this one.
						mPreference.setSelect(1);
						ToastUtil.showMessage(WithDrawBankConfirm.this, "申请成功");
						Intent intent=new Intent(WithDrawBankConfirm.this,WithDrawRecordActivity.class);
						startActivity(intent);
						application.clearAllActivity();
						
					}else if(status.equals("error"))
					{
						ToastUtil.showMessage(WithDrawBankConfirm.this, obj.optString("msg"));
					}
					
				} catch (Exception e) {
					// A parse failure does not mean the request failed, so the user is told the
					// outcome is unknown and is sent to the withdrawal records to check.
					ToastUtil.showMessage(WithDrawBankConfirm.this, "提交结果未知，请在提现记录中查看");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissProgressDialog();
				// Shows the raw error message from the failed request; the dialog was already
				// dismissed on the line above.
				ToastUtil.showMessage(WithDrawBankConfirm.this, error.getMessage());
			}
		});
	}
	
}
