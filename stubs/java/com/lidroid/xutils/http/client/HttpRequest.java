// Stand-in for the unserved xUtils 2 HTTP API: only the members this app calls; really sends the request.
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils.send takes. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
