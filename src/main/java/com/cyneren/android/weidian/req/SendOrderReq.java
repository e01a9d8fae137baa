/*
 * Shipping request with tracking company and number; the setters pass them to the inherited add as
 * tracking_company and tracking_number, not under the field names. Getters only read the fields.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class SendOrderReq extends AbstractCommonReq {


	private static final long serialVersionUID = 6322630837062094229L;
	private String trackCompany;
	private String trackNumber;
	
	public String getTrackCompany() {
		return trackCompany;
	}
	public void setTrackCompany(String trackCompany) {
		this.trackCompany = trackCompany;
		add("tracking_company", trackCompany);
	}
	public String getTrackNumber() {
		return trackNumber;
	}
	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
		add("tracking_number", trackNumber);
	}
	
}
