// Stand-in for the unserved SlidingMenu library: only the members this app calls; a small working left menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the behind view (the menu, hidden by default) under the above view (the activity's
 * content). Showing the menu slides the above view right, leaving behindOffset of it in sight,
 * with the shadow drawn along its left edge; the menu itself stays still.
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mMenuShowing;

	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private float mFadeDegree;
	private int mTouchModeAbove;
	private float mBehindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** 设置上层内容布局 */
	public void setContent(int layoutResID) {
		mAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mAbove, true);
	}

	/** 设置下层菜单布局 */
	public void setMenu(int layoutResID) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mBehind, true);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(Math.max(0, getWidth() - mBehindOffset));
		invalidate();
	}

	private void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.GONE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			mAbove.setTranslationX(Math.max(0, w - mBehindOffset));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) mAbove.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		// 菜单宽度 = 屏宽 - 偏移
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = mBehindOffset;
		mBehind.setLayoutParams(lp);
		if (mMenuShowing) {
			showMenu();
		}
	}

	public void setShadowWidthRes(int resID) {
		mShadowWidth = getResources().getDimensionPixelSize(resID);
		invalidate();
	}

	public void setShadowDrawable(int resID) {
		mShadowDrawable = getResources().getDrawable(resID);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resID) {
		// 仅右侧菜单使用，这里只有左侧菜单
		mSecondaryShadowDrawable = getResources().getDrawable(resID);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}
}
