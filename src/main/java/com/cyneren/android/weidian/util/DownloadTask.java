/*
 * Downloads a file on a background thread through DiskCache.processFile and reports the outcome on
 * the main thread through empty hooks that subclasses override. startDownload checks the url, then
 * calls execute, so as an AsyncTask each instance can run only once. An optional owner is held
 * weakly, and when it has been collected the completion and cancel hooks are skipped.
 */
package com.cyneren.android.weidian.util;

import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadTask extends AsyncTask<String, Integer, File> {


    /**
     * Stays null for a null owner, and then hooks always fire; otherwise they fire only while the
     * owner is reachable.
     */
    private WeakReference<Object> mOwner = null;
    private int mTag = 0;
    private DiskCache mDiskCache = DiskCache.getInstance();

    public DownloadTask(Object owner) {
        if (owner != null) mOwner = new WeakReference<Object>(owner);
    }

    protected Object getOwner() {
        return mOwner != null ? mOwner.get() : null;
    }

    public boolean isDownloading() {
        return getStatus() == Status.RUNNING;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public int getTag() {
        return mTag;
    }

    public boolean startDownload(String url, String newFileName) {
        boolean result = true;
        if (url == null || url.indexOf("http") < 0) {
            result = false;
            onFail();
        } else {
            execute(url, newFileName);
        }
        return result;
    }

    public boolean startDownload(String url) {
        return startDownload(url, ImageWorker.getMd5(url));
    }

    @Override
    protected File doInBackground(String... args) {
        // Only direct execute calls can pass fewer than two arguments; the null result then
        // reaches onFail in onPostExecute.
        if (args.length < 2) {
            return null;
        }
        String url = args[0];
        String newFileName = args[1];
        return mDiskCache.processFile(url, newFileName);
    }

    @Override
    protected void onPostExecute(File file) {
        // On success, onProcessFile runs before onSuccess.
        if (mOwner == null || mOwner.get() != null) {
            if (file != null) {
                onProcessFile(file);
                onSuccess(file);
            } else {
                onFail();
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (mOwner == null || mOwner.get() != null) {
            onFail();
        }
    }

    protected void onSuccess(File file) {
    }

    protected void onProcessFile(File file) {
    }

    protected void onFail() {
    }
}
