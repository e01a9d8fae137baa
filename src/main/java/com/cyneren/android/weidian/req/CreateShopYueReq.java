/*
 * Request holding account bank, name, number, type and shop_id as public fields; nothing here
 * calls add, so the values live only in these fields.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class CreateShopYueReq extends AbstractCommonReq {
	private static final long serialVersionUID = 2845597536197696464L;

	public String  account_bank ;
	public String  account_name   ;
	public String  account_num  ;
	public String  account_type ;
	public String  shop_id;
}
