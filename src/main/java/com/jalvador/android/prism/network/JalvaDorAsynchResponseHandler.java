package com.jalvador.android.prism.network;

import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;

/**
 * 授权接口（INetworkAPI.SECURITY）的回调，与店铺接口的 JalvadorAsyncResponseHandler 相同：
 * 返回内容存入 json，错误码翻译成 errerMsg。
 */
public class JalvaDorAsynchResponseHandler extends JalvadorAsyncResponseHandler {
}
