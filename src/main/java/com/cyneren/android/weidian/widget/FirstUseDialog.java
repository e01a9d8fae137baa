/*
 * Builds a one-button dialog on BaseDialog with the Anim_style3 theme. It inflates the first-use
 * picture-component layout, finds its button, and a click on that button dismisses the dialog.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cyneren.android.weidian.R;

public class FirstUseDialog extends BaseDialog {

	private Button mButton;
	public FirstUseDialog(Context context) {
		super(context, R.style.Anim_style3);
	}

	@Override
	public void initLayouts() {
		setContentView(R.layout.layout_dialog_picture_component_firstuse);
	}

	@Override
	public void initViews() {
		mButton = (Button) findViewById(R.id.component_dialog_firstuse_btn);
	}

	@Override
	public void initListeners() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
