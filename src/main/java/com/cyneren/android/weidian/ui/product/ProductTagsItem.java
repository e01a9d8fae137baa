/*
 * Serializable holder wrapping a list of shop tag entries in its data field.
 */
package com.cyneren.android.weidian.ui.product;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductTagsItem  implements Serializable {
	private static final long		serialVersionUID	= 7906315271898934129L;
	public ArrayList<ShopTagInfo> data;
}
