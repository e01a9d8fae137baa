/*
 * Helpers that apply the zoom transition pair. overridePendingTransition only takes effect right
 * after startActivity or finish, so call them at that point.
 */
package com.cyneren.android.weidian.util;

import android.app.Activity;

import com.cyneren.android.weidian.R;

public class AnimationUtil {

	/**
	 * 刚启动的页面放大进入，当前页缩小退出
	 */
	public static void activityZoomAnimation(Activity a) {
		a.overridePendingTransition(R.anim.animation_util_zoom_in, R.anim.animation_util_zoom_out);
	}

	/**
	 * 关闭页面（如引导页），带缩小退出动画
	 */
	public static void finishActivityAnimation(Activity a) {
		a.finish();
		a.overridePendingTransition(R.anim.animation_util_zoom_in, R.anim.animation_util_zoom_out);
	}
}
