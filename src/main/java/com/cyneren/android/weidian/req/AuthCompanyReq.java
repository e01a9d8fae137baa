/*
 * No fields of its own; the company details go in as JSON through setData.
 */
package com.cyneren.android.weidian.req;

/**
 * 企业认证请求参数：data=<json>
 */
public class AuthCompanyReq extends ReleaseProductReq {
	private static final long serialVersionUID = 6555466760528926477L;
}
