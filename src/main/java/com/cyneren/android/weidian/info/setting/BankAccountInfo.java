/*
 * Plain holder for bank account fields; every value, ids and times included, is a string.
 */
package com.cyneren.android.weidian.info.setting;

public class BankAccountInfo {
	public String bank ;
	public String create_time ;
	public String id ;
	public String name ;
	public String num ;
	public String shop_id ;
	public String type ;
	public String update_time ;
}
