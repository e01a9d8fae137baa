/*
 * Request with one int top_n, turned into a string by String.valueOf and passed to add; top_n 5
 * adds the text 5.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetShopTagReq  extends AbstractCommonReq {
	private static final long serialVersionUID = 7429525000371424288L;

	private int top_n;
	public int getTop_n() {
		return top_n;
	}
	public void setTop_n(int top_n) {
		this.top_n = top_n;
		add("top_n", String.valueOf(top_n));
	}
}
