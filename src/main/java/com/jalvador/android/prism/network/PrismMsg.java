package com.jalvador.android.prism.network;

/**
 * websocket 上收到的一条消息：类型和内容。
 */
public class PrismMsg {

	public String type;
	public String data;
}
