/*
 * Wraps android.os.CountDownTimer and adds an elapsed percentage to each tick; subclasses
 * implement both callbacks.
 */
package com.cyneren.android.weidian.util;

import android.os.CountDownTimer;

/**
 * 倒计时，每次 tick 同时给出已走过的百分比。在主线程创建，回调也在主线程。
 */
public abstract class AdvancedCountdownTimer {

	private final long mMillisInFuture;
	private final CountDownTimer mTimer;

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Multiply before dividing to keep integer precision: with 60000 ms in total and
				// 45000 left, 15000 * 100 / 60000 = 25. A zero total reports 100.
				int percent = mMillisInFuture > 0
						? (int) ((mMillisInFuture - millisUntilFinished) * 100 / mMillisInFuture) : 100;
				AdvancedCountdownTimer.this.onTick(millisUntilFinished, percent);
			}

			@Override
			public void onFinish() {
				AdvancedCountdownTimer.this.onFinish();
			}
		};
	}

	public void start() {
		mTimer.start();
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
