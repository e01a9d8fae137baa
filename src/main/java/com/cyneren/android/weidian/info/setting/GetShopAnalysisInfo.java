/*
 * Serializable holder of three amount strings: a total and two withdraw amounts by state.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class GetShopAnalysisInfo implements Serializable {
	private static final long serialVersionUID = 4366848991277473464L;
	public String amount;
	public String withdraw_amount_checked;
	public String withdraw_amount_doing;
}
