/*
 * Customer search request that takes a condition and a shop id through its setters.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetCustomerSearchLike  extends AbstractCommonReq{
	private static final long serialVersionUID = -2719111483905615224L;

	
	private String condition ;
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
		// The condition is registered under the key mobile rather than condition, while shop_id
		// keeps its own name.
		add("mobile", condition);
	}

	private String shop_id ;
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
		add("shop_id", shop_id);
	}

}
