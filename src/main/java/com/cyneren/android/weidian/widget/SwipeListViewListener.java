package com.cyneren.android.weidian.widget;

/**
 * Implementers must define every callback, even ones they leave empty. onChangeSwipeMode is the
 * only one that returns a value, an int swipe mode handed back to the caller. Positions are list
 * item positions. onDismiss receives an array, so several items can be reported in one call.
 * Opening and closing each have a start callback and a finish callback, and the boolean tells
 * which side is involved.
 */
public interface SwipeListViewListener {

    /**
     * Called when open animation finishes
     *
     * @param position Position of opened item
     * @param toRight  If should be opened toward the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when close animation finishes
     *
     * @param position     Position of closed item
     * @param fromRight If open from right
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when the list changed
     */
    void onListChanged();

    /**
     * Called when an item moves
     */
    void onMove(int position, float endX);

    /**
     * Called when open animation starts
     *
     * @param position Position of opened item
     * @param action   Current action (ACTION_SCROLL, ACTION_SWIPE)
     * @param right    If should be opened toward the right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when close animation starts
     *
     * @param position     Position of closed item
     * @param fromRight If open from right
     */
    void onStartClose(int position, boolean fromRight);

    /**
     * Called when user clicks on a front view
     *
     * @param position Position of clicked item
     */
    void onClickFrontView(int position);

    /**
     * Called when user clicks on a back view
     *
     * @param position Position of clicked item
     */
    void onClickBackView(int position);

    /**
     * Called when dismiss
     */
    void onDismiss(int[] position);

    /**
     * Called when some items are marked as checked or unchecked
     *
     * @param reverseSortedPositions Position of the changed item
     * @param checked                True if items has been checked, false otherwise
     */
    void onChoiceChanged(int reverseSortedPositions, boolean checked);

    /**
     * Called when the item user is swiping in changes
     *
     * @param swipeMode SWIPE_MODE_LEFT, SWIPE_MODE_RIGHT, SWIPE_MODE_BOTH or
     *                  SWIPE_MODE_NONE
     */
    int onChangeSwipeMode(int swipeMode);

    /**
     * Called when choice starts
     */
    void onChoiceStarted();

    /**
     * Called when choice ends
     */
    void onChoiceEnded();

    /**
     * Called when user is at first item of list with an scroll up action
     */
    void onFirstListItem();

    /**
     * Called when user is at last item of list with an scroll down action
     */
    void onLastListItem();

}
