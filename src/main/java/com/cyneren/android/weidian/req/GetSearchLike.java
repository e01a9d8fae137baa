/*
 * Search request with an item and a condition, each stored by its setter and passed to the
 * inherited add under the keys item and condition.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetSearchLike  extends AbstractCommonReq{
	private static final long serialVersionUID = -2719111483905615224L;

	private String item;
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
		add("item", item);
	}
	
	private String condition ;
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
		add("condition", condition);
	}

}
