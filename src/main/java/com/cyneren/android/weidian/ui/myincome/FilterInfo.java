/*
 * Holds one shop_id string as a filter value, with a plain getter and setter.
 */
package com.cyneren.android.weidian.ui.myincome;

/**
 * 消息过滤条件
 */
public class FilterInfo {
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	private String shop_id;

}
