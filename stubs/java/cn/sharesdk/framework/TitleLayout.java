// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar of a share page: one title text. */
public class TitleLayout extends LinearLayout {

	private final TextView mTvTitle;

	public TitleLayout(Context context) {
		super(context);
		mTvTitle = new TextView(context);
		addView(mTvTitle);
	}

	public TextView getTvTitle() {
		return mTvTitle;
	}
}
