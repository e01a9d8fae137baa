/*
 * Payload wrapper holding the announcement entries under msg_arr.
 */
package com.cyneren.android.weidian.ui.message;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageAnnouncementListInfo implements Serializable {

	private static final long serialVersionUID = 6636546370026314410L;
	public ArrayList<MessageAnnouncementInfo> msg_arr;
}
