/*
 * Matches whole strings against precompiled patterns, and null input returns false.
 */
package com.cyneren.android.weidian.util;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱、数字（QQ号）、身份证号。调用处已去掉首尾空格并排除了空串。
 */
public class ValidateUtil {

	/**
	 * Eleven digits that start with 1 and have a second digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * A local part of word characters, dots, plus signs or hyphens, then a domain with at least
	 * one dot-separated label after the first.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");
	// 15 位老身份证，或 17 位数字加一位数字/X
	private static final Pattern IDENTIFICATION = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isNumber(String s) {
		return s != null && NUMBER.matcher(s).matches();
	}

	public static boolean isIdentification(String s) {
		return s != null && IDENTIFICATION.matcher(s).matches();
	}
}
