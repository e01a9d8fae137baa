/*
 * One page of orders: trade_arr plus an int count that is kept apart from the list's size.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderOutInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int count;
	public ArrayList<OrderItemInfo> trade_arr;
}
