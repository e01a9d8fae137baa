/*
 * Request carrying shop_id, client_id and client_secret, each stored by its setter and passed to
 * the inherited add under a key equal to its field name. Getters read only the private fields, so
 * the three values reach add just through the setters.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class ShopYueInfoReq  extends AbstractCommonReq {

	private static final long serialVersionUID = -836855438937506810L;
	
	private String shop_id ;
	private String client_id ;
	private String client_secret ;

	public String getClient_secret() {
		return client_secret;
	}
	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
		add("client_secret", client_secret);
	}
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
		add("shop_id", shop_id);
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
		add("client_id", client_id);
	}
	
}
