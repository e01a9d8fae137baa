/*
 * Resolves paths under a weidian folder. The folder is on shared external storage when it is
 * mounted and in the app's files directory otherwise, and it is created on every lookup.
 * createFileDir also creates any subfolders named inside fileName.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照、裁剪、压缩后的图片存放位置。路径要交给相机和裁剪程序写入，所以有 SD 卡时放在 SD 卡上，没有时才用应用内部目录。
 */
public class StorageUtil {

	private static final String DIR_NAME = "weidian";

	private static File getRootDir(Context ctx) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
		} else {
			dir = new File(ctx.getFilesDir(), DIR_NAME);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 文件的绝对路径，所在目录已建好
	 */
	public static String getFilePath(Context ctx, String fileName) {
		// Only the root folder is created here; subfolders inside fileName need createFileDir.
		return new File(getRootDir(ctx), fileName).getAbsolutePath();
	}

	/**
	 * 建好文件所在的目录
	 */
	public static void createFileDir(Context ctx, String fileName) {
		File parent = new File(getFilePath(ctx, fileName)).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
