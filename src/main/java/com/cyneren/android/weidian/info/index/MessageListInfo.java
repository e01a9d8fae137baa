/*
 * Serializable wrapper whose data field holds a list of MessageInfo entries. The field stays null
 * until assigned.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListInfo implements  Serializable{

	private static final long serialVersionUID = 6636546370026314410L;

	public ArrayList<MessageInfo> data;
	
}
