// Stand-in for the unserved xUtils 2 HTTP API: only the members this app calls; really sends the request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query parameters (on the URL), body parameters (a form, or multipart with files) and request headers. */
public class RequestParams {

	private final List<String[]> mQueryParams = new ArrayList<String[]>();
	private final List<String[]> mBodyParams = new ArrayList<String[]>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();
	private final List<String[]> mHeaders = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		mQueryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		mFileParams.put(key, file);
	}

	public void addHeader(String name, String value) {
		mHeaders.add(new String[] { name, value });
	}

	public List<String[]> getQueryStringParams() {
		return mQueryParams;
	}

	public List<String[]> getBodyParams() {
		return mBodyParams;
	}

	public Map<String, File> getFileParams() {
		return mFileParams;
	}

	public List<String[]> getHeaders() {
		return mHeaders;
	}
}
