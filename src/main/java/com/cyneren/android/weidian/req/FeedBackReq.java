/*
 * Feedback request with shop_id, feedback text and screenshot. Each setter keeps its value in a
 * private field and passes the same value to the inherited add under a key equal to the field
 * name; getters only read the fields.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class FeedBackReq extends AbstractCommonReq {

	private static final long serialVersionUID = 1135101755217612232L;
	private String shop_id;
	private String feedback;
	private String screenshot;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
		add("shop_id", shop_id);
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
		add("feedback", feedback);
	}

	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
		add("screenshot", screenshot);
	}
	
}
