/*
 * Request naming a shop and a customer; setShopId and setCustomerId store their values and pass
 * them to add as shop_id and customer_id.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetCustomerOrderListReq extends AbstractCommonReq {

	/**
	 * Fixed at 1L; changing it stops older serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	private String shopId ;
	private String customerId ;
	
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shop_id", shopId);
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
		add("customer_id", customerId);
	}
}
