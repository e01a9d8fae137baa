/*
 * Shows the signed-in user's balance and two withdrawal figures fetched from the server, and leads
 * to the income detail screen or the withdrawal screen. getShopAnalysisInfo sends one request
 * keyed by the stored user id. On success the response's data object fills the three rising-number
 * views; on failure the screen shows a toast and closes. One onClick handles every click by
 * comparing the clicked view against the stored view references.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.GetShopAnalysisInfo;
import com.cyneren.android.weidian.resp.GetShopAnalysisResp;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.RiseNumberTextView;

import org.apache.http.Header;

/**
 * 我的收入
 */
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private RiseNumberTextView amount;
	private RiseNumberTextView withdraw_amount_doing, withdraw_amount_checked;
	/**
	 * Created in initContext and read later for the user id and the auth value, so it must exist
	 * before logic runs or a withdraw click arrives.
	 */
	private PreferenceUtil mPreferenceUtil;
	private TextView myIncomePriceDetail;
	/**
	 * Holds the last parsed data object; only the success callback writes it.
	 */
	private GetShopAnalysisInfo yueInfo;
	private Button btnWithDrawCash;

	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_myincome);
		mPreferenceUtil = new PreferenceUtil(this);

	}

	@Override
	protected void findViews() {

		amount = (RiseNumberTextView) findViewById(R.id.myIncomeTotalPrice);
		btnWithDrawCash = (Button) findViewById(R.id.btnWithDrawCash);
		withdraw_amount_checked = (RiseNumberTextView) findViewById(R.id.myIncomeWaitingPrice);
		withdraw_amount_doing = (RiseNumberTextView) findViewById(R.id.myIncomeStopPrice);
		myIncomePriceDetail = (TextView) findViewById(R.id.myIncomePriceDetail);
		// The detail link gets its listener here, while the back and withdraw buttons get theirs
		// in setListeners; all three end in onClick.
		myIncomePriceDetail.setOnClickListener(this);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);

	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnWithDrawCash.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		getShopAnalysisInfo();
	}

	/**
	 * Loads the balance figures for the current user. The request is only sent when the network is
	 * available; otherwise the dialog is dismissed and a toast says so.
	 */
	private void getShopAnalysisInfo() {
		// The dialog is shown before the network check, so both branches must dismiss it.
		showProgressDialog("", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getShop_analysis("", mPreferenceUtil.getUserId(),
					new JalvadorAsyncResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissProgressDialog();
							// The body is read from json after super.onSuccess has run, not from
							// responseBody. A null result leaves the three views as they were.
							GetShopAnalysisResp resp = gson.fromJson(json,
									GetShopAnalysisResp.class);
							if (resp != null) {
								yueInfo = resp.getData();
								amount.setText(yueInfo.amount);
								withdraw_amount_checked
										.setText(yueInfo.withdraw_amount_checked);
								withdraw_amount_doing
										.setText(yueInfo.withdraw_amount_doing);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissProgressDialog();
							ToastUtil.showMessage(MyIncomeActivity.this,
									"我的收入获取失败！");
							// A failed request closes the screen, whereas with no network the
							// screen stays open with its figures unfilled.
							finish();
						}

					});
		} else {
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}

	}

	protected String initTitleText() {
		return "我的收入";
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so only the three registered views act and any other
		// view does nothing.
		if (v == btnBack) {
			onBackPressed();
		} else if (v == myIncomePriceDetail) {
			Intent intent = new Intent(this, MyIncomeDetailActivity.class);
			startActivity(intent);
			defaultUpanim();
		} else if (v == btnWithDrawCash) {
			layout_WashDraw();
		}
	}

	private void layout_WashDraw() {

		// Each auth value from "0" to "4" opens the same withdrawal screen with the same
		// animation; any other value makes the click do nothing.
		if (this.mPreferenceUtil.getAuth().equals("0")) {

			Intent intent = new Intent(this, WithDrawCashNewActivity.class);
			startActivity(intent);
			defaultUpanim();
		} else if (this.mPreferenceUtil.getAuth().equals("1")) {
			startActivity(new Intent(this, WithDrawCashNewActivity.class));
			defaultUpanim();
			
		} else if (this.mPreferenceUtil.getAuth().equals("2")) {
			startActivity(new Intent(this, WithDrawCashNewActivity.class));
			defaultUpanim();
		} else if (this.mPreferenceUtil.getAuth().equals("3")) {
			startActivity(new Intent(this, WithDrawCashNewActivity.class));
			defaultUpanim();
		} else if (this.mPreferenceUtil.getAuth().equals("4")) {
			startActivity(new Intent(this, WithDrawCashNewActivity.class));
			defaultUpanim();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void defaultUpanim() {
		// Both screens this activity opens use the platform's slide-in-from-left and
		// slide-out-to-right animations.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
