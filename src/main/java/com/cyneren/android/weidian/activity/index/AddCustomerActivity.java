/*
 * Adds a customer to the current user's shop from a form with a required name and mobile number,
 * plus an optional WeChat id, birthday and sex. The shop id is read from PreferenceUtil in
 * initContext, and the views are bound in findViews. Tapping the create button validates the form,
 * builds a CustomerReqInfo and posts it through config.addCustomer while a progress dialog shows.
 * On a "success" status the new member id is returned to the caller as the "memberId" extra with
 * RESULT_OK, and the screen closes. The birthday travels from the date picker through onDateSet
 * into lBirthday, and only then reaches the request.
 */
package com.cyneren.android.weidian.activity.index;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.SearchResultActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.info.CustomerReqInfo;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 添加客户
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Hidden in findViews and toggled by btnAddOtherInfo; its starting state must match isOpen
	 * being false.
	 */
	private LinearLayout layoutAddOtherInfo; // 未添加的其他资料布局
	private ImageButton btnAddOtherInfo; // "+"号按钮
	private boolean isOpen = false; //是否打开"+"
	private TextView textViewBirthDay; //生日
	private EditText textViewName,textViewMobile,textViewWeChat;
	private RadioGroup radioGroup;
	private RadioButton radioButton_Femail, radioButton_mail;
	private Button btnCreateCustomer;
	/**
	 * Birthday in seconds since the epoch, set by onDateSet; 0 means no date has been picked or
	 * the text failed to parse, and it is then left out of the request.
	 */
	private long lBirthday;
	private PreferenceUtil mPreference;
	/**
	 * The logged-in user's id, sent to addCustomer as the shop id.
	 */
	String shopId;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.layout_add_customer);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		
		layoutAddOtherInfo = (LinearLayout) findViewById(R.id.linearLayout_otherInfo);
		layoutAddOtherInfo.setVisibility(View.GONE);
		textViewBirthDay = (TextView) findViewById(R.id.textView_birthDate);
		textViewName = (EditText) findViewById(R.id.editText_name);
		textViewMobile = (EditText) findViewById(R.id.editText_mobile);
		textViewWeChat = (EditText) findViewById(R.id.editText_wechat);
		btnAddOtherInfo = (ImageButton) findViewById(R.id.btn_otherInfo);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
		radioButton_Femail = (RadioButton) findViewById(R.id.radio_femail);
		radioButton_mail = (RadioButton) findViewById(R.id.radio_mail);
		btnCreateCustomer = (Button) findViewById(R.id.btn_addCustomer);
		
	}

	@Override
	protected void setListeners() {
		btnAddOtherInfo.setOnClickListener(this);
		textViewBirthDay.setOnClickListener(this);
		btnCreateCustomer.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
			}
		});
		
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return null;
	}
	
	public void onClose(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v == btnAddOtherInfo){
			isOpen = isOpen ? false : true;
			if(isOpen){
				// The open state shows the "off" drawable and the closed state shows the "on"
				// drawable.
				btnAddOtherInfo.setImageResource(R.drawable.vipinfo_other_btn_off);
				layoutAddOtherInfo.setVisibility(View.VISIBLE);
			}else{
				layoutAddOtherInfo.setVisibility(View.GONE);
				btnAddOtherInfo.setImageResource(R.drawable.vipinfo_other_btn_on);
			}
		}else if(v == textViewBirthDay){
			// The picker opens on 1 January 1980 because DatePickerDialog months are zero-based,
			// so 0 is January.
			new DatePickerDialog(this, this, 1980, 0, 1).show();
		}else if(v == btnCreateCustomer){
			String name = textViewName.getText().toString().trim();
			String mobile = textViewMobile.getText().toString().trim();
			// Input is trimmed first, so a name of only spaces counts as empty and stops the
			// request.
			if(name == null || name.equals("")){
				ToastUtil.showMessage(activity, "名字不能为空");
				return;
			}
			if(mobile == null || mobile.equals("")){
				ToastUtil.showMessage(activity, "手机不能为空");
				return;
			}
			CustomerReqInfo reqInfo = new CustomerReqInfo();
			reqInfo.nick_name = name;
			reqInfo.mobile = mobile;
			
			String wechat = textViewWeChat.getText().toString().trim();
			// Both third-party fields are set only for a non-blank WeChat id, so the platform is
			// never sent without a uid.
			if(wechat != null && !wechat.trim().equals("")){
				reqInfo.thirdparty_platform = "wechat";
				reqInfo.thirdparty_uid = wechat;
			}
			String birthday = textViewBirthDay.getText().toString().trim();
			// Both the shown text and a nonzero lBirthday are required, so a date whose parse
			// failed is not sent.
			if(birthday != null && !birthday.trim().equals("") && lBirthday != 0){				
				reqInfo.birthday = lBirthday;
			}
			// If neither radio button is checked, sex stays unset in the request.
			if (radioGroup.getCheckedRadioButtonId() == R.id.radio_mail) {
				reqInfo.sex = "mail";
			}else if(radioGroup.getCheckedRadioButtonId() == R.id.radio_femail){
				reqInfo.sex = "femail";
			}
			if (JalvadorUtil.isNetworkAvailable(this)) {
				showProgressDialog("",this);
				config.addCustomer("", shopId, reqInfo, new JalvadorAsyncResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissProgressDialog();
						// When the handler reports a non-blank errerMsg, it is shown and the body
						// is not parsed.
						if (null != errerMsg && !errerMsg.trim().equals("")) {
							ToastUtil.showMessage(AddCustomerActivity.this, errerMsg);
						} else {
							try {
								System.out.println(new String(responseBody));
								JSONObject obj = new JSONObject(new String(responseBody));
								// The comparison ignores case; "data" carries the new member's id.
								if(obj.optString("status").equalsIgnoreCase("success")){
									ToastUtil.showMessage(AddCustomerActivity.this, "创建成功");
									Intent intent = new Intent(AddCustomerActivity.this, SearchResultActivity.class);
									intent.putExtra("memberId", obj.optString("data"));
									// The result must be set before finish() so the calling
									// activity receives the member id.
									setResult(Activity.RESULT_OK, intent);
									finish();
								}else{
									ToastUtil.showMessage(AddCustomerActivity.this, "添加失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissProgressDialog();
						ToastUtil.showMessage(AddCustomerActivity.this, error.getMessage());
					}
				});
			} else {
				ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			}
		}
	}
	
	/**
	 * Parsing ignores the digit count for these fields, so "1980-1-1" from onDateSet parses as
	 * well as "1980-01-01".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Builds the date without zero padding and shifts the zero-based month by one, for example
		// (1990, 4, 9) gives "1990-5-9".
		String date = ""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		textViewBirthDay.setText(date);

		try {
			// Parsed as midnight in the device time zone, then divided by 1000 to turn
			// milliseconds into seconds.
			lBirthday = format.parse(date).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	

}
