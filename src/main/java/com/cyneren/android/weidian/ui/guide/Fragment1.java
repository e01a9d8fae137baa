/*
 * First guide page. It inflates its layout against the pager's container with attachToRoot false,
 * because the fragment manager attaches the returned view itself.
 */
package com.cyneren.android.weidian.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.android.weidian.R;

/**
 * 引导页 1
 */
public class Fragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.guide_fragment1, container, false);
	}
}
