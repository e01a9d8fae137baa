/*
 * Serializable account record: bank, name, number, type and two time stamps, all strings, with no
 * id.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class GetShopYueAccount implements Serializable {
	private static final long serialVersionUID = -704501778086260592L;
	public String bank ;
	public String create_time ;
	public String name ;
	public String num ;
	public String type ;
	public String update_time ;
}
