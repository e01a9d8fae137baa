/*
 * A no-op SwipeListViewListener, so subclasses override only the callbacks they need.
 */
package com.cyneren.android.weidian.widget;

/**
 * SwipeListViewListener 的空实现：每个回调默认什么都不做，子类只覆盖自己关心的那几个。
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float endX) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean fromRight) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	/**
	 * Empty, so dismissed positions are ignored unless a subclass handles them.
	 */
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onChoiceChanged(int reverseSortedPositions, boolean checked) {
	}

	/**
	 * @return -1 表示不改变滑动模式
	 */
	@Override
	public int onChangeSwipeMode(int swipeMode) {
		// Returning -1 leaves the swipe mode unchanged; override this method to return another
		// mode.
		return -1;
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}
}
