/*
 * Guide page that does not wait for input: as soon as its view is created it sets the first-run
 * flag, starts the login-or-register screen and finishes the hosting activity with a transition.
 */
package com.cyneren.android.weidian.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.ui.ChooseLoginOrRegisterActivity;
import com.cyneren.android.weidian.util.AnimationUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;

public class Fragment4 extends Fragment {
	private PreferenceUtil mPreferenceUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_4, container, false);
		mPreferenceUtil = new PreferenceUtil(getActivity());
		// This runs on every view creation, including when the fragment is recreated, so the
		// redirect repeats each time.
		mPreferenceUtil.setISFIRST(true);
		startActivity(new Intent(getActivity(),ChooseLoginOrRegisterActivity.class));
		AnimationUtil.finishActivityAnimation(getActivity());
		return view;
	}
}
