/*
 * Confirmation shown after a verification request is accepted, opened by the personal form once
 * its response reports "success". Its only action is the back button, which closes the screen.
 */
package com.cyneren.android.weidian.activity.setting;

import android.view.View;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class ShopVerifySuccessActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton btnBack;
	
	@Override
	protected void initContext()
	{
		setContentView(R.layout.activity_shopverifysuccess);
	}

	@Override
	protected void findViews()
	{
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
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
	
	@Override
	protected String initTitleText()
	{
		return "认证提交成功";
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnBack)
		{
			finish();
		}
	}
}
