/*
 * Serializable holder for one customer address, split into province, city, district and two
 * free-text lines, plus contact numbers and owning customer ids.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class AddressItemInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String address1;
    public String address2;
    public String city;
    public String country;
    public String customer_address_id;
    public String customer_id;
    public String district;
    public String mobile;
    public String name;
    public String province;
    public String tel;
    public String zip;
}
