/*
 * Writes info logs only in debug builds; String.valueOf turns a null message into the text "null".
 */
package com.cyneren.android.weidian.util;

import android.util.Log;

import com.cyneren.android.weidian.BuildConfig;

/**
 * 日志工具：只在调试版输出 info 日志（调用处会打印请求参数和返回内容）。
 */
public class LeeLogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
