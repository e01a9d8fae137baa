/*
 * Serializable page of products: product_arr plus an int count held separately from the list size.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductArrInfo implements  Serializable{

	private static final long serialVersionUID = -403140114398789335L;
	public ArrayList<ProductInfo> product_arr;
	public int count;
	
}
