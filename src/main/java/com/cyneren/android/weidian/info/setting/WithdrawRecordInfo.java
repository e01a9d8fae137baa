/*
 * Serializable page of withdrawal entries: paging and range strings, a total amount string, a
 * numeric long count and the entry list.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawRecordInfo implements Serializable {
	private static final long serialVersionUID = -5753520361860902666L;
	public String amount_count;
	public String end;
	public String limit;
	public String page;
	public String start;
	public long count;
	public ArrayList<WithDrawRecordItemInfo> lists;
}
