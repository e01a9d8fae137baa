/*
 * Callback interface with one method, invoked when list data changes.
 */
package com.cyneren.android.weidian.widget;

public interface OnListRefreshListener {
	/**
	 * 当数据有变化时调用该方法
	 */
   public void onListRefresh();
}
