/*
 * Withdrawal record query: a shop id, a start and end range, a page, an order and a limit, all
 * strings, each passed by its setter to the inherited add under a lower-case key, with shopId
 * becoming shop_id.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class WithDrawRecordReq  extends AbstractCommonReq {

	private static final long serialVersionUID = -836855438937506810L;
	 
	private String shopId ;
	private String start ;
	private String end ;
	private String page ;
	private String order ;
	/**
	 * Transient, so if this object goes through Java serialization the field is skipped and comes
	 * back null; getLimit overrides the base class method and returns this field.
	 */
	private transient String limit ;


	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shop_id", shopId);
	}

	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
		add("start", start);
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
		add("end", end);
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
		add("order", order);
	}
	@Override
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
		add("limit", limit);
	}
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
		add("page", page);
	}
	
}
