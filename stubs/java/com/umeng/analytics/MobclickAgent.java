// Stand-in for the unserved Umeng analytics service: only the statics this app calls; no-ops, nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
