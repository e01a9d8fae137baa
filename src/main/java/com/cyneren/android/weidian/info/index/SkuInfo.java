/*
 * Serializable stock-keeping unit of a product, with three option slots, price strings, inventory
 * settings and long timestamps.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class SkuInfo implements  Serializable{
	
	private static final long serialVersionUID = 6157923387488779429L;
	public String sku_id;
	public String product_id;
	public String shop_id;
	public String option1;
	public String option2;
	public String option3;
	
	public int position;
	public String weight;
	public String sku;
	/**
	 * requires_shipping and quantity_setting are ints rather than booleans, so callers must
	 * compare them against numbers.
	 */
	public int requires_shipping;
	
	public String price;
	public String original_price;
	
	public String compare_at_price;
	public String inventory_policy;
	
	public int quantity_setting;
	public String inventory_management;
    public int quantity;

    public long created_at;
	public long updated_at;
}
