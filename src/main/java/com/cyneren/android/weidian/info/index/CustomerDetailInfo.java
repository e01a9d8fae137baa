/*
 * Serializable profile of one customer with purchase totals as public fields. Its fields match
 * CustomerItemInfo one for one, yet the two are distinct, non-interchangeable types.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class CustomerDetailInfo implements  Serializable{
	private static final long serialVersionUID = -9014889977408341126L;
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
