// Stand-in for the unserved Qiniu SDK 6 upload API: only the members this app calls; really uploads the file.
package com.qiniu.rs;

/** Upload callbacks, all on the main thread. */
public abstract class CallBack {

	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(UploadCallRet ret);

	public abstract void onFailure(CallRet ret);
}
