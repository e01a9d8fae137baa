/*
 * Request parameters for fetching the announcement list. Each setter keeps the value in its public
 * field and also registers it under the same key through the inherited add method. Only values
 * passed through the setters reach the request; assigning the public fields directly does not.
 */
package com.cyneren.android.weidian.ui.message;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetMessageAnnouncementListReq extends AbstractCommonReq {
	private static final long serialVersionUID = -8762988882854505999L;
	public String filter;//过滤消息类型
	public String intervals;//区间
	public String sorts;//排序
	public String offset;//分页记录
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
		add("filter", filter);
	}
	public String getIntervals() {
		return intervals;
	}
	public void setIntervals(String intervals) {
		this.intervals = intervals;
		add("intervals", intervals);
	}
	public String getSorts() {
		return sorts;
	}
	public void setSorts(String sorts) {
		this.sorts = sorts;
		add("sorts", sorts);
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
		add("offset", offset);
	}
	
	

}
