// Stand-in for the unserved xUtils 2 HTTP API: only the members this app calls; really sends the request.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status as exception code, or 0 for an I/O error. */
public class HttpException extends Exception {

	private int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
