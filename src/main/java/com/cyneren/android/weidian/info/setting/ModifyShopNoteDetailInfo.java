/*
 * Serializable holder of a single string value with nothing else in it.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class ModifyShopNoteDetailInfo implements Serializable {
	private static final long serialVersionUID = -4562719936570870935L;
	public String value;
}
