/*
 * Serializable record of one income entry: its amount and its creation time, both kept as strings.
 */
package com.cyneren.android.weidian.ui;

import java.io.Serializable;

public class IncomeDetailItemInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String amount;
	public String created_at;
}
