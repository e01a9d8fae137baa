/*
 * Lets the user choose where a withdrawal goes (personal Alipay, personal bank card, company
 * Alipay or company bank card) and collects the account details before opening a confirmation
 * screen. The GetShopYueInfo passed in under WITHDRAW_INFO decides which options are shown and
 * which holder names fill the name fields. The int status holds the current choice; onClick
 * validates against it and forwards it. The bank row opens ChooseBankActivity with request code
 * 200, and its COMPANY result fills the bank field. On confirm, the entered account, status and
 * the same info object go to WithDrawAlipayConfirm or WithDrawBankConfirm.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.setting.ChooseBankActivity;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.info.setting.GetShopYueInfo;
import com.cyneren.android.weidian.util.ToastUtil;

/**
 * 
 * @ClassName: WithDrawConfigBankActivity 
 * @Description: 提现-配置提现账户
 *
 */
public class WithDrawConfigBankActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	/**
	 * 确定提现账户
	 */
	private Button btnSureToTixian;
	/**
	 * 支付宝账号填写
	 */
	private EditText editTextAlipay;
	/**
	 * 收款账户名
	 */
	private TextView textViewAccount;
	/**
	 * 开户银行
	 */
	private TextView textViewKaihuYinhang;
	/**
	 * 选择开户银行布局
	 */
	private RelativeLayout layoutChooseKaihuYinhang;
	/**
	 * 选择支付宝布局(个人)
	 */
	private LinearLayout layoutAlipay;
	/**
	 * 选择银行布局(个人)
	 */
	private LinearLayout layoutBank;
	/**
	 * 选择支付宝按钮(个人)
	 */
	private RelativeLayout btnPersonAlipay;
	/**
	 * 选择银行按钮(个人)
	 */
	private RelativeLayout btnPersonBank;
	/**
	 * 选择支付宝按钮(企业)
	 */
	private RelativeLayout btnCompanyAlipay;
	/**
	 * 选择银行按钮(企业)
	 */
	private RelativeLayout btnCompanyBank;
	/**
	 * 选择支付宝图标
	 */
	private ImageView imageViewAlipay;
	/**
	 * 选择银行图标
	 */
	private ImageView imageViewBank;
	/**
	 * 选择企业支付宝图标
	 */
	private ImageView imageView_zhifubaoqiye;
	/**
	 * 选择企业银行图标
	 */
	private ImageView imageView_qiyeBank;
	/**
	 * 银行卡号
	 */
	private EditText editTextBankNum;
	/**
	 * 真实姓名（支付宝户主，银行账户户主）
	 */
	private TextView textView_name;

	private boolean isAlipay = true;
	/**
	 * 应用变量
	 */
	JalvadorApplication application;
	/**
	 * Withdrawal info read from the launching intent. findViews and onClick read info.authinfo
	 * fields directly, so the screen expects this extra and its authinfo to be present.
	 */
	private GetShopYueInfo info;
	/**
	 * 提现状态
	 * 0:个人支付宝 1:银行   2:企业支付宝   3:企业银行卡
	 */
	private int status = 0;

	@Override
	protected void initContext() {
		setContentView(R.layout.layout_withdraw_configaccount);
		// The same WITHDRAW_INFO key is used again when onClick forwards this object to either
		// confirm screen.
		info = (GetShopYueInfo) getIntent().getSerializableExtra("WITHDRAW_INFO");
		application = (JalvadorApplication) getApplication();
		application.addActivity(this);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnSureToTixian = (Button) findViewById(R.id.btn_sureToTixian);
		layoutAlipay = (LinearLayout) findViewById(R.id.linearLayout_zhifubao);
		layoutBank = (LinearLayout) findViewById(R.id.linearLayout_yinhangka);
		//个人
		btnPersonAlipay = (RelativeLayout) findViewById(R.id.relatveLayout_zhifubao);
		btnPersonBank = (RelativeLayout) findViewById(R.id.relativeLayout_yinhangka);
		//企业
		btnCompanyAlipay = (RelativeLayout) findViewById(R.id.relativeLayout_zhifubaoqiye);
		btnCompanyBank = (RelativeLayout) findViewById(R.id.relativeLayout_qiyeBank);
		imageViewAlipay = (ImageView) findViewById(R.id.imageView_chooseAlipay);
		imageViewBank = (ImageView) findViewById(R.id.imageView_chooseBank);
		imageView_zhifubaoqiye = (ImageView) findViewById(R.id.imageView_zhifubaoqiye);
		imageView_qiyeBank = (ImageView) findViewById(R.id.imageView_qiyeBank);
		editTextAlipay = (EditText) findViewById(R.id.editText_alipay);
		textViewAccount = (TextView) findViewById(R.id.textView_accountName);
		textViewKaihuYinhang = (TextView) findViewById(R.id.textView_kaihuyinhang);
		layoutChooseKaihuYinhang = (RelativeLayout) findViewById(R.id.layout_chooseKaihuyinhang);
		editTextBankNum = (EditText) findViewById(R.id.editText_accountName);
		textView_name = (TextView) findViewById(R.id.textView_name);

		Log.i("BaseActivity","获取名字："+info.authinfo.name+","+info.authinfo.leader_name);

		// When authinfo.type is "company", all four options are shown, leader_name fills the
		// holder-name field and name fills the account field. Any other type hides both company
		// options and puts name in both fields. type is dereferenced here, so it must not be null.
		if(info.authinfo.type.equals("company")){
			Log.i("BaseActivity","账户类型企业");
			btnPersonAlipay.setVisibility(View.VISIBLE);
			btnPersonBank.setVisibility(View.VISIBLE);
			btnCompanyAlipay.setVisibility(View.VISIBLE);
			btnCompanyBank.setVisibility(View.VISIBLE);
			textView_name.setText(info.authinfo.leader_name);
			textViewAccount.setText(info.authinfo.name);
		}else{
			Log.i("BaseActivity","账户类型个人");
			btnPersonAlipay.setVisibility(View.VISIBLE);
			btnPersonBank.setVisibility(View.VISIBLE);
			btnCompanyAlipay.setVisibility(View.GONE);
			btnCompanyBank.setVisibility(View.GONE);
			textViewAccount.setText(info.authinfo.name);
			textView_name.setText(info.authinfo.name);
		}
		// status still holds its initial 0 at this point, so this case runs on every start and
		// shows the Alipay section with the personal Alipay marker.
		switch (status) {
		case 0://个人支付宝
		case 2://企业支付宝
			layoutAlipay.setVisibility(View.VISIBLE);
			layoutBank.setVisibility(View.GONE);
			imageViewAlipay.setVisibility(View.VISIBLE);
			imageViewBank.setVisibility(View.GONE);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListeners() {
		btnPersonAlipay.setOnClickListener(this);
		btnPersonBank.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		layoutChooseKaihuYinhang.setOnClickListener(this);
		btnSureToTixian.setOnClickListener(this);
		btnCompanyAlipay.setOnClickListener(this);
		btnCompanyBank.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "配置提现账户";
	}

	@Override
	public void onClick(View v) {
		// Each of the four option branches sets status, shows only its own input section and hides
		// the other three check markers. After any choice, exactly one marker is visible.
		if (v == btnBack) {
			finish();
		}else if(v == btnPersonAlipay){
			layoutAlipay.setVisibility(View.VISIBLE);
			layoutBank.setVisibility(View.GONE);
			imageViewAlipay.setVisibility(View.VISIBLE);
			imageViewBank.setVisibility(View.GONE);
			imageView_zhifubaoqiye.setVisibility(View.GONE);
			imageView_qiyeBank.setVisibility(View.GONE);
			status = 0;
			// For a company account, the personal Alipay holder shown is leader_name; otherwise it
			// is the account's own name.
			if(info.authinfo.type.equals("company")){
				textView_name.setText(info.authinfo.leader_name);
			}else{
				textView_name.setText(info.authinfo.name);
			}
		}else if(v == btnCompanyAlipay){
			layoutAlipay.setVisibility(View.VISIBLE);
			layoutBank.setVisibility(View.GONE);
			imageViewAlipay.setVisibility(View.GONE);
			imageViewBank.setVisibility(View.GONE);
			imageView_zhifubaoqiye.setVisibility(View.VISIBLE);
			imageView_qiyeBank.setVisibility(View.GONE);
			// For a company account, company Alipay shows the company's name as the holder.
			status = 2;
			if(info.authinfo.type.equals("company")){
				textView_name.setText(info.authinfo.name);
			}else{
				textView_name.setText(info.authinfo.leader_name);
			}
		}else if(v == btnPersonBank){
			layoutAlipay.setVisibility(View.GONE);
			layoutBank.setVisibility(View.VISIBLE);
			imageViewAlipay.setVisibility(View.GONE);
			imageViewBank.setVisibility(View.VISIBLE);
			imageView_zhifubaoqiye.setVisibility(View.GONE);
			imageView_qiyeBank.setVisibility(View.GONE);
			// Bank choices put the holder into textViewAccount, not textView_name. For a company
			// account, the personal bank holder is leader_name.
			if(info.authinfo.type.equals("company")){
				textViewAccount.setText(info.authinfo.leader_name);
			}else{
				textViewAccount.setText(info.authinfo.name);
			}
			status = 1;
		}else if(v == btnCompanyBank){
			layoutAlipay.setVisibility(View.GONE);
			layoutBank.setVisibility(View.VISIBLE);
			imageViewAlipay.setVisibility(View.GONE);
			imageViewBank.setVisibility(View.GONE);
			imageView_zhifubaoqiye.setVisibility(View.GONE);
			imageView_qiyeBank.setVisibility(View.VISIBLE);
			status = 3;
			// Company bank always shows authinfo.name, whatever the account type.
			textViewAccount.setText(info.authinfo.name);
		}else if(v == layoutChooseKaihuYinhang){
			Intent intent = new Intent(activity,ChooseBankActivity.class);
			// onActivityResult matches request code 200 to take the chosen bank.
			startActivityForResult(intent, 200);
		}else if(v == btnSureToTixian){
			// Validation depends on status and runs before any navigation. For example, status 3
			// with a card number typed but no bank picked stops at the bank toast, and nothing is
			// started. Only emptiness is checked, not the format.
			if(status == 1 || status == 3){
				if(TextUtils.isEmpty(editTextBankNum.getText().toString())){
					//提示
					ToastUtil.showMessage(activity, "请填写银行卡号!");
					return;
				}
				if(TextUtils.isEmpty(textViewKaihuYinhang.getText().toString())){
					ToastUtil.showMessage(activity, "请选择开户银行!");
					return;
				}
			}
			if(status == 0 || status == 2){
				if(TextUtils.isEmpty(editTextAlipay.getText().toString())){
					ToastUtil.showMessage(activity, "请填写支付宝账号!");
					return;
				}
			}
			// Personal and company variants share one confirm screen per channel. The status extra
			// records which of the two was chosen.
			switch (status) {
			case 0: //个人支付宝
			case 2: //企业支付宝
			{
				Intent intent = new Intent(this,WithDrawAlipayConfirm.class);
				intent.putExtra("ALIPAY", editTextAlipay.getText().toString());
				intent.putExtra("status", status);
				Bundle b = new Bundle();
				b.putSerializable("WITHDRAW_INFO", info);
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
			case 1: //个人银行卡
			case 3: //企业银行
			{
				Intent intent = new Intent(this,WithDrawBankConfirm.class);
				intent.putExtra("BANK_NUM", editTextBankNum.getText().toString());
				// BANK_NAME is the text currently in the bank field, as last set from
				// ChooseBankActivity's COMPANY result. The check above guarantees it is not empty.
				intent.putExtra("BANK_NAME", textViewKaihuYinhang.getText().toString());
				LogUtil.i("BaseActivity", "开户银行为："+textViewKaihuYinhang.getText().toString());
				intent.putExtra("status", status);
				Bundle b = new Bundle();
				b.putSerializable("WITHDRAW_INFO", info);
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 200 with RESULT_OK updates the bank field. A cancelled pick keeps whatever
		// bank was shown before.
		switch (requestCode) {
		case 200:
			if(resultCode == RESULT_OK){
				String company = data.getStringExtra("COMPANY");
				textViewKaihuYinhang.setText(company);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
