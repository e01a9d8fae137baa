/*
 * Serializable order line with product, SKU, title, price and image. Quantity, price, grams and
 * requires_shipping are Strings.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String trade_id;
    public String shop_id;
    public String sku_id;
    public String product_id;
    public String title;
    public String sku;
    public String quantity;
    public String price;
    public String grams;
    public String requires_shipping;
    /**
     * Each entry is a PropertyInfo name and label pair.
     */
    public ArrayList<PropertyInfo> props_arr;
    public String img;
}
