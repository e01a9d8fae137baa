/*
 * Adds setters for the inherited paging fields. For page 3 at 20 rows, limit is 20 and offset is
 * 40.
 */
package com.cyneren.android.weidian.ui.customer;

import com.cyneren.android.weidian.req.info.Limit;

/**
 * 分页 {limit, offset}
 */
public class CustomLimit extends Limit {

	private static final long serialVersionUID = -4127009546383355872L;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
