/*
 * Keeps an application context and the OAuth object handed over after login; it has no methods
 * beyond the constructor.
 */
package com.cyneren.android.weidian.tools;

import android.content.Context;

import com.jalvador.android.prism.info.OAuth;

/**
 * 接口类：登录授权成功后用取得的 OAuth 初始化，保存之后请求要用的授权信息。
 */
public class NetHelper {

	private Context mContext;
	private OAuth mOAuth;

	public NetHelper(Context context, OAuth oAuth) {
		// 登录页随后就关闭，只保留 application context
		mContext = context.getApplicationContext();
		mOAuth = oAuth;
	}
}
