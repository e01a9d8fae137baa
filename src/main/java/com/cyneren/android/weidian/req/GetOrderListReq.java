/*
 * Order list request built up through setters: each one stores its value and passes it to the
 * inherited add under a snake_case key, with shopId, financialStatus and fulfillmentStatus mapped
 * to shop_id, financial_status and fulfillment_status. The int flags has_address and has_refund
 * are turned into strings with String.valueOf.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetOrderListReq extends AbstractCommonReq {

	private static final long serialVersionUID = 7401346076320280535L;
	
	private String shopId;
	private String from;
	private String status;
	private String financialStatus;
	private String fulfillmentStatus;
	/**
	 * Int fields default to 0, but that 0 is only added once the setter is called; for example
	 * setHas_address(1) adds the string 1.
	 */
	private int has_address;
	private int has_refund;

	public int getHas_refund() {
		return has_refund;
	}

	public void setHas_refund(int has_refund) {
		this.has_refund = has_refund;
		add("has_refund", String.valueOf(has_refund));
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shop_id", shopId);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
		add("from", from);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		add("status", status);
	}

	public String getFinancialStatus() {
		return financialStatus;
	}

	public void setFinancialStatus(String financialStatus) {
		this.financialStatus = financialStatus;
		add("financial_status", financialStatus);
	}

	public String getFulfillmentStatus() {
		return fulfillmentStatus;
	}

	public void setFulfillmentStatus(String fulfillmentStatus) {
		this.fulfillmentStatus = fulfillmentStatus;
		add("fulfillment_status", fulfillmentStatus);
	}

	public int getHas_address() {
		return has_address;
	}

	public void setHas_address(int has_address) {
		this.has_address = has_address;
		add("has_address", String.valueOf(has_address));
	}

}
