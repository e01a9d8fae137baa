// Stand-in for the unserved Qiniu SDK 6 upload API: only the members this app calls; really uploads the file.
package com.qiniu.rs;

/** Outcome of an upload: HTTP status (0 when none), response body and the I/O error if any. */
public class CallRet {

	protected int statusCode;
	protected String response;
	protected Exception exception;

	public CallRet(int statusCode, String response, Exception exception) {
		this.statusCode = statusCode;
		this.response = response;
		this.exception = exception;
	}

	@Override
	public String toString() {
		return "CallRet{statusCode=" + statusCode + ", response=" + response
				+ ", exception=" + exception + "}";
	}
}
