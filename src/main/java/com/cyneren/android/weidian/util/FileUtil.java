/*
 * Deletes one regular file by path and returns false for null, missing paths and directories.
 */
package com.cyneren.android.weidian.util;

import java.io.File;

public class FileUtil {

	/**
	 * 删除文件，文件不存在时什么也不做
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
