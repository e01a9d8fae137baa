// Stand-in for the unserved Qiniu SDK 6 upload API: only the members this app calls; really uploads the file.
package com.qiniu.rs;

import java.util.HashMap;

/** Extra form fields of an upload; the app puts "x:..." variables in params. */
public class PutExtra {

	public HashMap<String, String> params = new HashMap<String, String>();
}
