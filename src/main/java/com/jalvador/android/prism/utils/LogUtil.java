package com.jalvador.android.prism.utils;

import com.cyneren.android.weidian.util.LeeLogUtil;

/**
 * info 日志，与 LeeLogUtil 同一实现（只在调试版输出）。
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		LeeLogUtil.i(tag, msg);
	}
}
