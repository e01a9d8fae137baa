package com.jalvador.android.prism.req;

import com.loopj.android.http.RequestParams;

/**
 * 授权（grant）请求的参数，如 grant_type、client_id、client_secret。
 */
public class GrantTypeReq extends RequestParams {

	private static final long serialVersionUID = 1L;
}
