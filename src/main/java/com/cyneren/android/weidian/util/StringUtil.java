/*
 * Null-tolerant emptiness checks; isBlank also counts whitespace-only strings such as "  " as
 * empty.
 */
package com.cyneren.android.weidian.util;

public class StringUtil {

	/**
	 * null 或只有空白字符
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
