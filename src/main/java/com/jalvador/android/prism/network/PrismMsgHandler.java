/*
 * Callbacks for a WebSocket connection: opening, each PrismMsg received, closing, and errors.
 */
package com.jalvador.android.prism.network;

import jp.a840.websocket.WebSocket;
import jp.a840.websocket.exception.WebSocketException;

public interface PrismMsgHandler {
	void onOpen(WebSocket socket);
	void onMessage(WebSocket socket, PrismMsg msg);
	void onClose(WebSocket socket);
	void onError(WebSocket socket, WebSocketException e);
}
