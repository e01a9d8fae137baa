/*
 * Activity subclass whose setup hooks are all empty and whose title is null, so it sets no layout,
 * views or listeners.
 */
package com.cyneren.android.weidian.activity.login;

import com.cyneren.android.weidian.base.BaseActivity;

public class ShopCreateOkActivity extends BaseActivity{

	@Override
	protected void initContext() {
	}
	@Override
	protected void findViews() {
	}
	@Override
	protected void setListeners() {
	}

	@Override
	protected void logic() {
	}
	@Override
	protected String initTitleText() {
		return null;
	}

}
