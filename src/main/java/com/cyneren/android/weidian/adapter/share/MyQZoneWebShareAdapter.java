/*
 * Replaces the default QZone web share screen with a title-less dialog-themed window and sets its
 * title text to a custom string resource.
 */
package com.cyneren.android.weidian.adapter.share;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.cyneren.android.weidian.R;

/**-------------------------------------------------------
 * 重写QzWebShare 自定义界面
 *
 * 默认代码 cn.sharesdk.tencent.qzone.QZoneWebShareAdapter
 *------------------------------------------------------*/
public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {

	@Override
	public void onCreate() {
		// Theme and window feature are set before super.onCreate, because Android requires
		// requestWindowFeature before any content is added.
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate();
		getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
	}

}
