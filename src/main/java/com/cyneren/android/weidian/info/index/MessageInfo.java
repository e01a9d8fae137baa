/*
 * Serializable message tied to a trade_id and product_id, with a type string, text content and a
 * long created_at.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class MessageInfo implements  Serializable{

	private static final long serialVersionUID = -3349582739060201252L;

	public String trade_id;
	
	
	public String msg_type;
	public String product_id;
	
	public String content;
	
	public long created_at;
	
}
