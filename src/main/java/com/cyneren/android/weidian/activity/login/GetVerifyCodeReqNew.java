/*
 * SMS verification code request that adds nothing to ReleaseProductReq, so its one parameter is
 * the JSON given to setData.
 */
package com.cyneren.android.weidian.activity.login;

import com.cyneren.android.weidian.req.ReleaseProductReq;

/**
 * 获取短信验证码请求参数：data=<json>
 */
public class GetVerifyCodeReqNew extends ReleaseProductReq {
	private static final long serialVersionUID = -6021537789915218402L;
}
