/*
 * Static MD5 helper that returns ImageWorker.getMd5 of the input unchanged.
 */
package com.cyneren.android.weidian.util;

/**
 * MD5 摘要，与图片缓存用的是同一个实现（ImageWorker.getMd5，32 位大写十六进制）。
 */
public class AbMd5 {

	public static String MD5(String s) {
		return ImageWorker.getMd5(s);
	}
}
