/*
 * A GridView that implements Pullable, so a pull container can ask whether the grid rests at its
 * top or bottom edge. Two setter flags can veto either direction whatever the scroll position.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullableGridView extends GridView implements Pullable {
    private boolean cantPullDown = false;
	private boolean cantPullUp = false;
	public PullableGridView(Context context) {
        super(context);

    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCantPullDown(boolean cantPullDown) {
		this.cantPullDown = cantPullDown;
	}

	
	public void setCantPullUp(boolean cantPullUp) {
		this.cantPullUp = cantPullUp;
	}

	@Override
	public boolean canPullDown() {
		if (cantPullDown){
			return false;
		}
		// An empty grid allows the pull. Otherwise the first item must be visible and its view's
		// top must not be scrolled above the grid's top edge.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {

		if (cantPullUp)
			return false;
		if (getCount() == 0) {
			// 没有item的时候也可以上拉加载
			return true;
		} else {
			if (getLastVisiblePosition() == (getCount() - 1)) {
				// 滑到底部
				System.out.println("---22---");
				// Child views are indexed from the first visible position, so the last item's view
				// is child last minus first, e.g. 11 - 4 = 7. That view must exist and must end
				// within the measured height.
				if (getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()) != null
						&& getChildAt(
								getLastVisiblePosition() - getFirstVisiblePosition())
								.getBottom() <= getMeasuredHeight())
					return true;
			}

		}
		return false;
	}

}
