/*
 * Plain serializable holder of two public strings with no checks of its own; either field may be
 * null.
 */
package com.cyneren.android.weidian.activity.login;

import java.io.Serializable;

/**
 * 开店时的通行证账号（手机号 + 密码）
 */
public class PassportInfo implements Serializable {

	private static final long serialVersionUID = -2947011651837716522L;
	public String loginname;// 登录名（手机号）
	public String password;

}
