/*
 * Request carrying one id: setId stores it and also passes it to the inherited add under the key
 * id.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class AreaReq extends AbstractCommonReq {
	
	private static final long serialVersionUID = 4670620926833902641L;
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
		add("id", id);
	}
	
}
