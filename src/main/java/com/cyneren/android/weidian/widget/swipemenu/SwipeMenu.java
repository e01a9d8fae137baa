package com.cyneren.android.weidian.widget.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后露出的按钮，按加入的顺序排列；按钮的下标就是 onMenuItemClick 收到的 index
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
