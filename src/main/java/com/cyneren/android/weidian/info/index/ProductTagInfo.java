/*
 * Serializable product tag. It has no serialVersionUID, so any field change alters the derived
 * UID.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class ProductTagInfo implements  Serializable{
	public String product_id;
	public String tag_id;
	public String shop_id;
	public String name;
	public long category;
	
}
