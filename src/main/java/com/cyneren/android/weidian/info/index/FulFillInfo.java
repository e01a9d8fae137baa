/*
 * Serializable shipment record linking a trade_id to a tracking number and company. Unlike
 * OrderItemInfo, its timestamps are Strings.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class FulFillInfo implements Serializable {
    private static final long serialVersionUID = -8218658756633760411L;

    public String trade_id;
    public String fulfill_id;
    public String tracking_number;
    public String tracking_company;
    public String created_at;
    public String updated_at;
}
