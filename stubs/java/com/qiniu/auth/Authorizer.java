// Stand-in for the unserved Qiniu SDK 6 upload API: only the members this app calls; really uploads the file.
package com.qiniu.auth;

/** Holds the upload token that IO.putFile sends with the file. */
public class Authorizer {

	private String mUploadToken;

	public void setUploadToken(String uploadToken) {
		mUploadToken = uploadToken;
	}

	public String getUploadToken() {
		return mUploadToken;
	}
}
