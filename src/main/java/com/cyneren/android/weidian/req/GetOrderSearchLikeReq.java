/*
 * Order search request with a condition, a shop id, an item and a has_address flag, each passed to
 * the inherited add by its setter.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetOrderSearchLikeReq extends AbstractCommonReq {

	private static final long serialVersionUID = 1819250555541194985L;
	private String condition ;
	private String shopId;
	/**
	 * Public, unlike its neighbours, so direct assignment skips add; setItem is the path that
	 * registers it.
	 */
	public String item;
	private int has_address;

	public int getHas_address() {
		return has_address;
	}

	public void setHas_address(int has_address) {
		this.has_address = has_address;
		add("has_address", String.valueOf(has_address));
	}

	public String getShopId() {
		return shopId;
	}
	
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
		add("item", item);
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shop_id", shopId);
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
		add("condition", condition);
	}
	
	
	
}
