// Stand-in for the unserved a840 WebSocket client: type only, as the app's unused PrismMsgHandler names it.
package jp.a840.websocket.exception;

public class WebSocketException extends Exception {
}
