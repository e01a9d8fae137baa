/*
 * Two-tab message screen: a ViewPager holds an announcement fragment and a notification fragment,
 * labelled from the titles array and shown with a sliding tab strip. The back button is made
 * visible here and finishes the activity.
 */
package com.cyneren.android.weidian.ui.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.ui.BaseFragment;
import com.cyneren.android.weidian.widget.PagerSlidingTabStrip;

/**
 * 消息：公告和通知两个标签页
 */
public class NewMessageActvitiy extends BaseActivity implements View.OnClickListener {
	PagerSlidingTabStrip tabs;
	/**
	 * 左侧返回按钮
	 */
	private ImageButton btnBack;
	ViewPager pager;
	private NewMessageAnnouncementFragment messageAnnouncementFragment;
	private NewMessageNotificationFragment messageNotificationFragment;

	/**
	 * Its length sets the page count, and each entry is the tab label for that position, so adding
	 * a tab also needs a new case in getItem.
	 */
	String[] titles = {"公告", "通知"};

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_new_message);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
		tabs.setViewPager(pager);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "消息";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	public class MyAdapter extends FragmentPagerAdapter {
		String[] _titles;

		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			_titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for that position. The fields keep one instance per tab for this activity object,
			// and any position other than 0 or 1 returns null.
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					if (messageAnnouncementFragment == null) {
						messageAnnouncementFragment = new NewMessageAnnouncementFragment();
					}
					fragment = messageAnnouncementFragment;
					break;
				case 1:
					if (messageNotificationFragment == null) {
						messageNotificationFragment = new NewMessageNotificationFragment();
					}
					fragment = messageNotificationFragment;
					break;
			}
			return fragment;
		}
	}
}
