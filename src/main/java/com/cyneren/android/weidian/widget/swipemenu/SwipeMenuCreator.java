package com.cyneren.android.weidian.widget.swipemenu;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Fills the given menu in place; nothing is returned.
	 */
	void create(SwipeMenu menu);

}
