/*
 * Keeps downloaded files in an images folder under the app's external cache directory, or under
 * the internal cache directory when external storage is unavailable. processFile builds the target
 * path with getLocalPathRoot and returns an existing non-empty file straight away. Otherwise it
 * streams the URL into a sibling .tmp file and renames it into place, so a file gets its final
 * name only after the whole body is written. getInstance creates one shared instance the first
 * time it is called.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;

import com.cyneren.android.weidian.application.JalvadorApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载的图片和文件的磁盘缓存，目录在应用的（外部）缓存目录下，“清除缓存”时一起清掉。
 */
public class DiskCache {

	private static final String DIR_NAME = "images";
	private static DiskCache mInstance;

	public static DiskCache getInstance() {
		if (mInstance == null) {
			mInstance = new DiskCache();
		}
		return mInstance;
	}

	/**
	 * 缓存目录，以分隔符结尾，调用处直接拼接文件名
	 */
	public static String getLocalPathRoot(Context ctx) {
		File base = ctx.getExternalCacheDir();
		if (base == null) {
			base = ctx.getCacheDir();
		}
		File dir = new File(base, DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 返回缓存的 fileName，不存在时先从 url 下载。先写 .tmp，下完再改名，半截的文件不算缓存。失败返回 null。
	 */
	public File processFile(String url, String fileName) {
		File file = new File(getLocalPathRoot(JalvadorApplication.getInstance()) + fileName);
		// A zero-length file at the final path counts as missing and is downloaded again.
		if (file.isFile() && file.length() > 0) {
			return file;
		}
		File tempFile = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns null before the temp file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			os = new BufferedOutputStream(new FileOutputStream(tempFile));
			byte[] buffer = new byte[4096];
			for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
				os.write(buffer, 0, n);
			}
			// Closing before the rename flushes the buffered stream, so the renamed file holds
			// every byte.
			os.close();
			is.close();
			return tempFile.renameTo(file) ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignored) {
				}
			}
			// The partial temp file is removed so a later call starts clean; the finally block
			// still disconnects.
			tempFile.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
