/*
 * Shows the shop's withdrawable balance and offers a button to add a bank card. logic checks
 * connectivity and then requests bank info for the stored user id. A JSON status of "error" shows
 * the server's msg; otherwise a non-blank amount is shown prefixed with ￥. Both handler callbacks
 * and the offline branch dismiss the progress dialog that logic starts first.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.setting.AddBankActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.BankInfo;
import com.cyneren.android.weidian.resp.GetBankInfoResp;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener{
	private TextView textViewPrice;
	private ImageButton btnBack;
	private Button btnAddBank;
	
	private PreferenceUtil mPreference;
	
	private String shopId;
	@Override
	protected void initContext() {
		setContentView(R.layout.withdraw_cash);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		textViewPrice = (TextView) findViewById(R.id.textView_cashAccount);
		btnAddBank = (Button) findViewById(R.id.btn_addBank);
		// Click listeners are attached here rather than in setListeners, which stays empty.
		btnAddBank.setOnClickListener(this);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void logic() {
		showProgressDialog("", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getBankInfo("", shopId, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					dismissProgressDialog();
	        		// A null or empty body leaves json as it was before this call.
	        		if((responseBody!=null) && (responseBody.length>0)){
	        			json = new String(responseBody);
	        		}
	        		// A parse failure returns quietly and leaves the amount unchanged. Only a
	        		// status of exactly "error" produces a message to the user.
	        		try {
						JSONObject obj = new JSONObject(json);
						if(obj.optString("status").equals("error")){
							Toast.makeText(WithdrawCashActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
							return;
						}
	        		} catch (Exception e) {
	        			return;
					}
					GetBankInfoResp resp = WithdrawCashActivity.this.gson.fromJson(json, GetBankInfoResp.class);
					if (null != resp) {
						BankInfo bankInfo = resp.getData();
						// The amount is written only when it is present and non-blank; otherwise
						// the view keeps its current text.
						if(null!=bankInfo&&null!=bankInfo.amount&&!bankInfo.amount.trim().equals("")){
							textViewPrice.setText("￥"+bankInfo.amount);
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
				}
			});
		}else{
			// Without a network, no request is made, so the dialog is closed here and the user
			// gets the network toast.
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
		
	}

	@Override
	protected String initTitleText() {
		return "提现";
	}
	@Override
	public void onClick(View v) {
		if(v == btnAddBank){
			startActivity(new Intent(this,AddBankActivity.class));
		}else if(v ==btnBack){
			finish();
		}
	}
}
