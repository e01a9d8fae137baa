/*
 * Serializable holder of a single adjusted price, kept as a string.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class ModifyPriceDetailInfo implements Serializable {
	private static final long serialVersionUID = -4326285160299048002L;
	public String adjust_price;
}
