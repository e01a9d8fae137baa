/*
 * Plain, non-Serializable holder of five strings: func, name, value, start, end.
 */
package com.cyneren.android.weidian.info.index;

public class IndexDataInfo {

	public String func;
	public String name;
	public String value;
	public String start;
	public String end;
}
