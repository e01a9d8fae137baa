/*
 * Serializable postage record: a postage value and its create and update times, all strings.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class ShopPostageInfo implements Serializable {

	private static final long serialVersionUID = 6956237441955415928L;
	public String postage;
	public String created_at;
	public String updated_at;
}
