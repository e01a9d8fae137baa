/*
 * Plain serializable holder of six public string fields for a request, with no behavior of its
 * own.
 */
package com.cyneren.android.weidian.activity.login;

import java.io.Serializable;

public class RegReqInfo implements Serializable{

	private static final long serialVersionUID = -3334632371380918208L;
	public String mobile;
	public String password;
	public String action;
	public String from;
	public String platform;
	public String openid;

}
