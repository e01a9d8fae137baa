/*
 * Non-Serializable wrapper whose result holds a DevileryInfo list and a strRlt string.
 */
package com.cyneren.android.weidian.info.index;

import java.util.ArrayList;

public class PhoneBookListResult {
	public PhoneBookList result;

	public class PhoneBookList {

		public ArrayList<DevileryInfo> list;
		
		public String strRlt;
	
	}
}
