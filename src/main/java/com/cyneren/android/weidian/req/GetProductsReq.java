/*
 * Product list request with a published int and a stock string, each passed to the inherited add
 * by its setter.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetProductsReq   extends AbstractCommonReq  {
	private static final long serialVersionUID = 4236978092293417480L;

	private int published; // 1: 返回已发布的商品
	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
		// The int becomes text by concatenation, so published 1 adds the string 1.
		add("published", ""+published);
	}
	
	private String stock ;// "normal": 正常状态库存
	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
		add("stock", stock);
	}
	

}
