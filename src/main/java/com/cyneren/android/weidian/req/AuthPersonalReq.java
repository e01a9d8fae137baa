/*
 * No fields of its own; the personal details go in as JSON through setData.
 */
package com.cyneren.android.weidian.req;

/**
 * 个人认证请求参数：data=<json>
 */
public class AuthPersonalReq extends ReleaseProductReq {
	private static final long serialVersionUID = 3469981225460809547L;
}
