/*
 * Serializable area record: a numeric id, a name and a zip code string.
 */
package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

public class AreaInfo implements Serializable {
	private static final long serialVersionUID = -775166721172046572L;
	public int id;
	public String name;
	public String zip_code;
}
