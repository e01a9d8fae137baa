// Stand-in for the unserved xUtils 2 HTTP API: only the members this app calls; really sends the request.
package com.lidroid.xutils.http;

/** The answer handed to onSuccess: result is the response body (UTF-8). */
public class ResponseInfo<T> {

	public T result;
}
