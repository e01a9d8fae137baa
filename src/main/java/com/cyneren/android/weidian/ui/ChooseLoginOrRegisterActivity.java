/*
 * Entry screen with two buttons; a click opens the login or register activity with a fade
 * transition. The BaseActivity hooks set the layout, find both buttons and wire this class as
 * their click listener, with no title and no extra logic.
 */
package com.cyneren.android.weidian.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.login.LoginActivity;
import com.cyneren.android.weidian.activity.login.RegisterActivity;
import com.cyneren.android.weidian.base.BaseActivity;

/**
 * 选择登录或注册
 */
public class ChooseLoginOrRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 登录按钮
	 */
	private Button btnLogin;
	/**
	 * 注册按钮
	 */
	private Button btnRegister;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_choose_login_or_register);
	}

	@Override
	protected void findViews() {
		btnLogin = (Button) findViewById(R.id.btn_choose_login);
		btnRegister = (Button) findViewById(R.id.btn_choose_register);
	}

	@Override
	protected void setListeners() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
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
		// Only the two buttons register this listener, so one of the two cases always matches.
		switch (v.getId()) {
			case R.id.btn_choose_login:
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.btn_choose_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
		// 本页留在栈中，登录/注册页返回时回到这里
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
