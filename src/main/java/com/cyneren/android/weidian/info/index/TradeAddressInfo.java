/*
 * Serializable shipping address attached to one trade. It has the same address fields as
 * AddressItemInfo but is keyed by trade_id and shop_id instead of customer ids.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class TradeAddressInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String trade_id;
    public String shop_id;
    public String name;
    public String tel;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String zip;
    public String address1;
    public String address2;
    public String country;
}
