/*
 * EditText that shows a clear icon in the right compound-drawable slot only while it is focused
 * and not empty. Releasing a touch over that icon clears the text. Focus changes and text changes
 * both call updateClearIcon, which swaps only the right drawable and keeps the other three.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示“×”，点一下清空。
 * 布局里给了 drawableRight 就用它当清除图标。
 */
public class LeeToolsClearEditText extends EditText {

	private Drawable mClearDrawable;

	public LeeToolsClearEditText(Context context) {
		this(context, null);
	}

	public LeeToolsClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable. A drawable given in the layout becomes the clear icon;
		// otherwise the platform clear icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean visible = isFocused() && length() > 0;
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时就会调到这里，那时图标还没准备好
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	/**
	 * The hit area is the horizontal band from the icon's left edge to the inner edge of the right
	 * padding, so touches on the text itself do not clear it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在清除图标上就清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// The event still goes to EditText, so focus and cursor handling continue as usual.
		return super.onTouchEvent(event);
	}
}
