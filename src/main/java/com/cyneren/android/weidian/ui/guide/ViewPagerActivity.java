/*
 * First-run guide with three pages that appends a fourth only when the user drags past the last
 * one. A drag that starts on the last page sets mDragAtEnd, a backward scroll clears it, and when
 * scrolling settles on that same page the adapter's count grows and the pager moves to the new
 * page.
 */
package com.cyneren.android.weidian.ui.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

/**
 * 首次启动的引导页：Fragment1 ~ Fragment3，在最后一页继续左滑进入 Fragment4（结束引导）
 */
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private GuideAdapter mAdapter;
	/**
	 * 是否在最后一页开始拖动
	 */
	private boolean mDragAtEnd = false;

	@Override
	protected void initContext() {
		hasTitle = false;
		setContentView(R.layout.activity_view_pager);
	}

	@Override
	protected void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.guide_pager);
		mAdapter = new GuideAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 向前一页方向拖动，不算滑出
		if (position < mViewPager.getCurrentItem()) {
			mDragAtEnd = false;
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int last = mAdapter.getCount() - 1;
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// Example: on page 2 (last = 2), a forward drag cannot move the pager, so it settles
			// on 2 again with the flag still set.
			mDragAtEnd = mViewPager.getCurrentItem() == last;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// showEnd stops a second append. After it is set, the count is 4 and last becomes 3.
			if (mDragAtEnd && mViewPager.getCurrentItem() == last && !mAdapter.showEnd) {
				// 这时才加入 Fragment4，由它进入登录/注册并关闭引导页
				mAdapter.showEnd = true;
				// The count must grow first: setCurrentItem clamps its index to getCount() - 1 and
				// would otherwise stay on page 2.
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(last + 1);
			}
			mDragAtEnd = false;
		}
	}

	/**
	 * Fragment4 在用户滑过 Fragment3 之前不计入页数，ViewPager 不会预先创建它
	 */
	class GuideAdapter extends FragmentPagerAdapter {
		boolean showEnd = false;

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return showEnd ? 4 : 3;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new Fragment1();
				case 1:
					return new Fragment2();
				case 2:
					return new Fragment3();
				// Covers position 3, the only index above 2 while the count is at most 4.
				default:
					return new Fragment4();
			}
		}
	}
}
