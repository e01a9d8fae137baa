/*
 * One page of customers: the sc_arr list plus a separate long count that is not tied to the list's
 * size.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerOutInfo implements  Serializable{

	private static final long serialVersionUID = -5415102508870406807L;

	public ArrayList<CustomerItemInfo> sc_arr;
	public long count;
	
}
