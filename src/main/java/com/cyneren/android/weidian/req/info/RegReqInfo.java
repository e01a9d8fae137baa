/*
 * Serializable registration request with public fields for mobile, password, action, channel,
 * platform and QQ OpenID, none of them checked here.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 *
 * @ClassName: RegReqInfo
 * @Description: 注册请求的对象
 *
 */
public class RegReqInfo implements Serializable {
	/**
	 * Shares its value with LoginReqInfo; each class is checked separately on deserialization.
	 */
	private static final long serialVersionUID = -7447491732258782077L;
	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 密码
	 */
	public String password;

	public String action;
	/**
	 * 渠道商
	 */
	public String from;

    public String platform;

    /**
     * qq conn4.0中QQ用户的标识。对应于QQ开发平台的OpenID，OpenID是一个用户对于一个应用的唯一标识。
     */
    public String openid;
}
