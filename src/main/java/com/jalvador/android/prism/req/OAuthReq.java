package com.jalvador.android.prism.req;

import com.loopj.android.http.RequestParams;

/**
 * 取 token（用户名密码授权）请求的参数。
 */
public class OAuthReq extends RequestParams {

	private static final long serialVersionUID = 1L;
}
