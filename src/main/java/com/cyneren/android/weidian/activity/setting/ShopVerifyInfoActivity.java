/*
 * Lets the user choose between personal and enterprise shop verification. Each choice closes this
 * screen and opens the matching form, so Back from a form does not come back here.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class ShopVerifyInfoActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton btnBack;
	private LinearLayout shopVerifyEnterpriseInfo;
	private LinearLayout shopVerifyInfo;
	
	@Override
	protected void initContext()
	{
		setContentView(R.layout.activity_shopverifyinfo);
	}

	@Override
	protected void findViews()
	{
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		
		shopVerifyInfo = (LinearLayout) findViewById(R.id.shopVerifyInfo);
		// Both options are whole rows, so a tap anywhere on a row picks that option.
		shopVerifyInfo.setOnClickListener(this);
		shopVerifyEnterpriseInfo = (LinearLayout) findViewById(R.id.shopVerifyEnterpriseInfo);
		shopVerifyEnterpriseInfo.setOnClickListener(this);
	}

	@Override
	protected void setListeners()
	{
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic()
	{

	}
	
	/** Title标题 **/
	@Override
	protected String initTitleText()
	{
		return "店铺认证";
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnBack) {
			finish();
		} else if (v == shopVerifyInfo) {
			// finish runs before startActivity, so this chooser is removed from the back stack
			// once a form opens.
			finish();
			startActivity(new Intent(this,ShopPersonVerifyActivity.class));
		} else if (v == shopVerifyEnterpriseInfo) {
			finish();
			startActivity(new Intent(this,ShopEnterpriseVerifyActivity.class));
		}
	}
}
