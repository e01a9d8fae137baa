package com.jalvador.android.prism.network;

/**
 * websocket 上收到的一条消息，PrismMsgHandler.onMessage 的参数（应用里没有实现它的地方）。
 */
public class PrismMsg {
}
