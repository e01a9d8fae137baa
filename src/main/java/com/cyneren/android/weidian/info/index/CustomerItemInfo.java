/*
 * Serializable customer entry of the kind held in CustomerOutInfo.sc_arr. Totals and timestamps
 * are longs, while orders_count is a String.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class CustomerItemInfo implements  Serializable{
	/**
	 * A fixed UID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 4082747104504417222L;
	public String shop_id;
	public String customer_id;
	public String passport_id;
    public int gender;
    public String email;
    public String nick_name;
    public String truename;
    public String birthday;
    public String avatar;
    public String mobile;
    public long mobile_checked;
    public long total_spent;
    public String orders_count;
    public long created_at;
	public long updated_at;
}
