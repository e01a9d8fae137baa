/*
 * Adds no fields of its own; the member details travel as the JSON passed to the inherited
 * setData.
 */
package com.cyneren.android.weidian.req;

/**
 * 添加会员请求参数：data=<json>
 */
public class AddCustomerReq extends ReleaseProductReq {
	private static final long serialVersionUID = 4905130195939941962L;
}
