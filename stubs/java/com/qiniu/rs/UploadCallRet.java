// Stand-in for the unserved Qiniu SDK 6 upload API: only the members this app calls; really uploads the file.
package com.qiniu.rs;

import org.json.JSONException;
import org.json.JSONObject;

/** A successful upload; the key is read from the server's JSON answer {"key":...,"hash":...}. */
public class UploadCallRet extends CallRet {

	private String mKey;

	public UploadCallRet(int statusCode, String response) throws JSONException {
		super(statusCode, response, null);
		mKey = new JSONObject(response).optString("key", null);
	}

	public String getKey() {
		return mKey;
	}
}
