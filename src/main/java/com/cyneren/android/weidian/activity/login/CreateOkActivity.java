/*
 * Confirmation screen after registration whose single button takes the user to the main screen as
 * the root of a fresh task; back is disabled, so that button is the only way on.
 */
package com.cyneren.android.weidian.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;

/**
 * 注册成功页面
 * 
 */
public class CreateOkActivity extends BaseActivity implements OnClickListener{

	private Button btnEnter;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_create_ok);
	}

	/**
	 * Left empty so the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void findViews() {
		btnEnter = (Button) findViewById(R.id.btnEnter);
		
	}

	@Override
	protected void setListeners() {
		btnEnter.setOnClickListener(this);
		
	}

	@Override
	protected void logic() {
		
	}

	@Override
	protected String initTitleText() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == btnEnter) {
			Intent intent = new Intent(this, NewMainActivity.class);
			// NEW_TASK together with CLEAR_TASK wipes the existing task stack, so pressing back on
			// the main screen cannot return to the registration pages.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(intent);
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Finishes this screen after starting the next one with a slide animation.
			finish();
		}
		
	}

}
