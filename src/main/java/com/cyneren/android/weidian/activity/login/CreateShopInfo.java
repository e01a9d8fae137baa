/*
 * Serializable holder for a single PassportInfo, reachable through the public field or its getter
 * and setter.
 */
package com.cyneren.android.weidian.activity.login;

import java.io.Serializable;

public class CreateShopInfo implements Serializable {

	private static final long serialVersionUID = -32761154174531265L;
	public PassportInfo passport;

	public PassportInfo getPassport() {
		return passport;
	}

	public void setPassport(PassportInfo passport) {
		this.passport = passport;
	}

}
