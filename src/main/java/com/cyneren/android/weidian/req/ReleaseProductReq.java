/*
 * Base for requests whose single parameter is a JSON string. setData both keeps the string and
 * registers it under the key data.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

/**
 * 以 data=<json> 提交的请求参数（商品、店铺、验证码等共用）
 */
public class ReleaseProductReq extends AbstractCommonReq {
	private static final long serialVersionUID = 5210394871165203411L;

	private String data;// json 数据

	public void setData(String data) {
		this.data = data;
		add("data", data);
	}

}
