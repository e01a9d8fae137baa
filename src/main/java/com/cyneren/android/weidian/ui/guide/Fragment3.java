/*
 * Guide page with an enter button: tapping it sets the first-run flag in preferences, opens the
 * login-or-register screen and finishes the hosting activity with a transition. The preference
 * helper is created in onCreateView, so onClick depends on the view having been created first.
 */
package com.cyneren.android.weidian.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.ui.ChooseLoginOrRegisterActivity;
import com.cyneren.android.weidian.util.AnimationUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;

public class Fragment3 extends Fragment implements View.OnClickListener {
	private LinearLayout enter_wdwd;
	private PreferenceUtil mPreferenceUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_3, container, false);
		enter_wdwd = (LinearLayout) view.findViewById(R.id.enter_wdwd);
		enter_wdwd.setOnClickListener(this);
		mPreferenceUtil = new PreferenceUtil(getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Only the id registered in onCreateView is handled; the flag is written before the
			// next screen starts.
			case R.id.enter_wdwd:
				mPreferenceUtil.setISFIRST(true);
				startActivity(new Intent(getActivity(),ChooseLoginOrRegisterActivity.class));
				AnimationUtil.finishActivityAnimation(getActivity());
				break;
		}
	}
}
