// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

/** Hook for the QZone web share page: the host page hands over its activity; onCreate builds the title bar. */
public class QZoneWebShareAdapter {

	private Activity mActivity;
	private TitleLayout mTitleLayout;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void onCreate() {
		mTitleLayout = new TitleLayout(mActivity);
		mActivity.setContentView(mTitleLayout);
	}

	public TitleLayout getTitleLayout() {
		return mTitleLayout;
	}
}
