/*
 * Groups two contracts: WEBSOCKET connects with a key and secret, reporting to a PrismMsgHandler,
 * and SECURITY sends grant and OAuth requests to response handlers.
 */
package com.jalvador.android.prism.network;

import com.jalvador.android.prism.req.GrantTypeReq;
import com.jalvador.android.prism.req.OAuthReq;

public class INetworkAPI {

	public static interface WEBSOCKET {
		public void connect(String key, String secret, PrismMsgHandler msgHandler);
	}

	public static interface SECURITY {
		public void grant(GrantTypeReq req, JalvaDorAsynchResponseHandler responseHandler);

		public void oauth(OAuthReq req, JalvaDorAsynchResponseHandler responseHandler);
	}
}
