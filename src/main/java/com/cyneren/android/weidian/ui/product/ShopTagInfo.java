/*
 * Serializable holder for a shop tag's name and its created_at long.
 */
package com.cyneren.android.weidian.ui.product;

import java.io.Serializable;

public class ShopTagInfo implements Serializable {

	private static final long serialVersionUID = -5706408293520194778L;
	public String name;
	public long created_at;
}
