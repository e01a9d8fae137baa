/*
 * Request that passes a product list under the hyphenated key product-list and a publish int as
 * text under publish.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class PublishProductReq extends AbstractCommonReq {
	private static final long serialVersionUID = -4332591250119412208L;

	private String productList;
	private int publish; // 1-发布,0-下架

	public String getProductList() {
		return productList;
	}

	public void setProductList(String productList) {
		this.productList = productList;
		add("product-list", productList);
	}

	public int getPublish() {
		return publish;
	}

	public void setPublish(int publish) {
		this.publish = publish;
		// Any int is accepted and turned into text; nothing limits it to 0 or 1.
		add("publish", String.valueOf(publish));
	}

}
