/*
 * Common base for request parameter objects that extend RequestParams; both setters keep the value
 * in a field and also add it to the outgoing parameters.
 */
package com.cyneren.android.weidian.http;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;

public abstract class AbstractCommonReq extends RequestParams implements
		Serializable {
	private static final long serialVersionUID = 1L;
	protected final String TAG = getClass().getSimpleName();
	protected String orderBy;
	protected String limit;

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		// A null orderBy is sent as the text "null", because String.valueOf(Object) is chosen for
		// a String argument; setSize behaves the same way for "limit".
		add("order_by", String.valueOf(orderBy));// 传入参数名称
	}

	public String getLimit() {
		return limit;
	}

	public void setSize(String limit) {
		this.limit = limit;
		add("limit", String.valueOf(limit));// 传入参数名称
	}

}
