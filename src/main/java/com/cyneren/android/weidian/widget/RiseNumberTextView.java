/*
 * TextView that animates its text from zero up to a target number with a ValueAnimator. withNumber
 * chooses integer or float mode and stores the target, and setDuration sets the length. start
 * builds a fresh animator that rewrites the text on every frame and calls the end listener when it
 * finishes, so configure everything before calling start.
 */
package com.cyneren.android.weidian.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 涨到目标值的 TextView（金额），整数按整数显示，小数保留两位。
 * 不调 start() 时就是普通的 TextView。
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	private static final int TYPE_INT = 0;
	private static final int TYPE_FLOAT = 1;

	private long mDuration = 1000;
	/**
	 * The last withNumber call decides the mode; calling the int overload after the float one
	 * switches back to integers.
	 */
	private int mNumberType = TYPE_INT;
	private int mIntNumber;
	private float mFloatNumber;
	private EndListener mEndListener;
	/**
	 * Always shows two decimals; 12.5 shows as 12.50 and 0.004 as 0.00.
	 */
	private DecimalFormat mFormat = new DecimalFormat("0.00");

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView setDuration(long time) {
		mDuration = time;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		mIntNumber = number;
		mNumberType = TYPE_INT;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		mFloatNumber = number;
		mNumberType = TYPE_FLOAT;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		// A negative target animates downward from zero.
		ValueAnimator animator = mNumberType == TYPE_INT ? ValueAnimator.ofInt(0, mIntNumber)
				: ValueAnimator.ofFloat(0f, mFloatNumber);
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object value = animation.getAnimatedValue();
				// ofInt produces Integer values and ofFloat produces Float values, so checking the
				// mode picks the matching formatting.
				setText(mNumberType == TYPE_INT ? value.toString() : mFormat.format(value));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also fires after a cancel, so the listener runs then too.
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * 数字涨完时回调
	 */
	public interface EndListener {
		public void onEndFinish();
	}
}
