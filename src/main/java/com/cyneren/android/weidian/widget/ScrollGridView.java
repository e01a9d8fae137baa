/*
 * GridView that reports the height of all its content, so it can sit inside a ScrollView and does
 * not scroll by itself.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：高度按全部内容量出来，自己不再滚动
 */
public class ScrollGridView extends GridView {

	public ScrollGridView(Context context) {
		super(context);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large limit makes GridView measure every row. Shifting right by 2
		// keeps the size out of the two high bits that MeasureSpec reserves for the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
