/*
 * Serializable product option, keyed by product_option_id under a product_id, with postion, name
 * and code.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class ProductOptionInfo implements  Serializable{
	private static final long serialVersionUID = 4570474635943643427L;

	public String product_id;
	public String product_option_id;
	public int postion;
	public String name;
	public String code;
}
