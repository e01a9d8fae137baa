/*
 * Serializable order record that nests its shipping address, fulfillment and line items.
 * Serializing one order therefore writes the whole graph. Each nested type implements
 * Serializable, which this requires.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItemInfo implements Serializable {
    private static final long serialVersionUID = -6911132935338255633L;

    public String trade_id;
    public String customer_id;
    public int channel_id;
    public String img;

    public String show_status;
    public String status;
    public String financial_status;
    public String fulfillment_status;

    public String order_number;
    public String number;

    public String source;
    public String event_id;

    public String shop_id;
    public String email;
    public String shop_note;
    public String note;
    /**
     * All money amounts here are Strings, so any arithmetic must parse them first.
     */
    public String discount_price;
    public String adjust_price;
    public String subtotal_price;
    public String shipping_price;

    public String shipping_rate;
    public String total_items_price;
    public String total_price;
    public long created_at;
    public long updated_at;
    public TradeAddressInfo address;
    public FulFillInfo fulfill;
    /**
     * Each TradeItemInfo repeats the trade_id of its order.
     */
    public ArrayList<TradeItemInfo> trade_item_arr;

}
