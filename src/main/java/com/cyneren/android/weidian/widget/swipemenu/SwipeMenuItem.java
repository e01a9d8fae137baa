package com.cyneren.android.weidian.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单里的一个按钮：背景、宽度（像素）、标题和/或图标
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize;
	private int mTitleColor;
	private Drawable mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param titleSize 单位 sp
	 */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
