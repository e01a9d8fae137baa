/*
 * Shows short or long toasts. Every call goes through show, which skips a null context or a null
 * message without showing anything.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示。fragment 里 getActivity() 可能已为 null，网络错误的 getMessage() 也可能为 null，这两种情况不提示。
 */
public class ToastUtil {

	public static void showMessage(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The context is checked here as well because getString needs it before show runs.
	 */
	public static void showMessage(Context ctx, int resId) {
		if (ctx == null) {
			return;
		}
		show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context ctx, String msg, int duration) {
		if (ctx == null || msg == null) {
			return;
		}
		Toast.makeText(ctx, msg, duration).show();
	}
}
