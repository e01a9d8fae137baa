/*
 * Request with one optional customer_type filter, which setCustomer_type stores and passes to the
 * inherited add under the same key.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetCustomerListReq  extends AbstractCommonReq {
	private static final long serialVersionUID = -8157695023134004483L;
	public String customer_type ;//可选,若不填或者0表示新顾客,1为老顾客（购买数>=2的顾客）


	public String getCustomer_type() {
		return customer_type;
	}
	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
		add("customer_type", customer_type);
	}
	
}
