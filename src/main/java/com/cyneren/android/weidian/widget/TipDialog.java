/*
 * A themed progress dialog that shows a rotating image above a tip message. onCreate builds the
 * layout and onStop cancels and drops the rotation. onStart reloads and restarts the rotation only
 * when it was dropped, so a dialog shown again after hiding spins again.
 */
package com.cyneren.android.weidian.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

public class TipDialog extends ProgressDialog {
	
	private static final String TAG = "TipDialog";
	private Context ctx;
	/**
	 * Empty by default, so the one-argument constructor shows no message text.
	 */
	private String tips = "";
	private TextView mTextView;
	private ImageView mImageView;
	private Animation mAnimation;
	public TipDialog(Context context) {
		super(context, R.style.dialog_tip_style);
		this.ctx = context;
	}
	
	public TipDialog(Context context, String tips) {
		super(context, R.style.dialog_tip_style);
		this.ctx = context;
		this.tips = tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	void initViews(){
		setContentView(R.layout.layout_tip_dialog);
		mImageView = (ImageView)findViewById(R.id.tip_loading_img);
		mTextView = (TextView) findViewById(R.id.tip_dialog_desc);
		mTextView.setText(tips);
		// The first show relies on this setAnimation call, because onStart skips reloading while
		// the field is already set.
		mAnimation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
		if(mAnimation != null){
			mImageView.setAnimation(mAnimation);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mAnimation == null && mImageView != null){
			mAnimation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
			if(mAnimation != null){
				mImageView.startAnimation(mAnimation);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mAnimation != null){
			mAnimation.cancel();
			mAnimation = null;
		}
	}
	
	/**
	 * Creates a cancelable dialog with the given message, shows it at once and returns it so the
	 * caller can dismiss it later.
	 */
	public static TipDialog show(Context context, String message) {
		TipDialog dialog = new TipDialog(context, message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
