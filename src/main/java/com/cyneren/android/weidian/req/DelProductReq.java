/*
 * Request that passes a product list string to the inherited add under the hyphenated key
 * product-list.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class DelProductReq  extends AbstractCommonReq {

	private static final long serialVersionUID = -2546882672232130269L;
	/**
	 * Direct assignment to this public field bypasses add.
	 */
	public String productList ;
	
	public String getProductList() {
		return productList;
	}
	public void setProductList(String productList) {
		this.productList = productList;
		add("product-list", productList);
	}
	
}
