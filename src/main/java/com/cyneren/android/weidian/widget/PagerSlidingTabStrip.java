/*
 * Horizontally scrolling strip of text tabs bound to a ViewPager. setViewPager builds one TextView
 * per adapter page and registers the strip as the pager's page-change listener. onPageScrolled
 * stores the current position and offset, scrolls to keep that tab centred, and invalidates so
 * that onDraw slides the underline toward the next tab. onPageSelected recolours the titles. When
 * scrolling goes idle, the position is reread from the pager and the offset is reset.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

/**
 * ViewPager 上面的一排标签：标题取自 adapter.getPageTitle，下划线跟着翻页移动，点标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;
	private int mTabPadding;
	private int mSelectedColor;
	private int mUnselectedColor;
	private int mCurrentPosition = 0;
	private float mCurrentOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport lets the weighted tabs stretch to the full width when together they are
		// narrower than the strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Makes sure onDraw runs, since the underline is painted there.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// 2dp and 12dp converted to pixels; at density 3 they become 6 px and 36 px.
		mIndicatorHeight = (int) (2 * density);
		mTabPadding = (int) (12 * density);
		mSelectedColor = getResources().getColor(R.color.common_tab_selected);
		mUnselectedColor = getResources().getColor(R.color.common_tab_unselected);
		mIndicatorPaint.setColor(mSelectedColor);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * pager 要先设好 adapter
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any page-change listener set on the pager before.
		pager.setOnPageChangeListener(this);
		// Old tabs are removed first, so the method can be called again after the adapter changes.
		mTabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy, so each click listener targets its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// 标签少时平分宽度，多时可以左右滚动
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Starting from the pager's current item makes the colours and the underline correct
		// before any scroll event arrives.
		mCurrentPosition = pager.getCurrentItem();
		updateTabColors(mCurrentPosition);
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? mSelectedColor : mUnselectedColor);
		}
	}

	/**
	 * 让当前标签滚到中间
	 */
	private void scrollToChild(int position, float offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab plus the scroll fraction. For example, a tab at left 300 with width
			// 100, in a 400-wide strip at offset 0.5, scrolls to 300 + 50 − 150 = 200; scrollTo
			// clamps values past either end.
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		// 翻页途中，下划线向下一个标签移过去
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		if (mCurrentOffset > 0f && next != null) {
			// Linear interpolation: at offset 0.25, with the current tab spanning 0–100 and the
			// next spanning 100–220, the underline spans 25–130.
			left += mCurrentOffset * (next.getLeft() - left);
			right += mCurrentOffset * (next.getRight() - right);
		}
		// The bar fills the bottom mIndicatorHeight pixels of the strip.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager reports the leftmost visible page, so the offset always moves toward position
		// + 1.
		mCurrentPosition = position;
		mCurrentOffset = positionOffset;
		scrollToChild(position, positionOffset);
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Only the colours change here; the underline follows onPageScrolled.
		updateTabColors(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 停下来时把当前标签摆正
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Rereads the pager so the stored position matches the settled page and the underline
			// sits fully under it.
			mCurrentPosition = mPager.getCurrentItem();
			mCurrentOffset = 0f;
			scrollToChild(mCurrentPosition, 0);
			invalidate();
		}
	}
}
