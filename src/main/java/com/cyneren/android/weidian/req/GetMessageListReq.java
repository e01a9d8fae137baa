/*
 * Message list request filtered by msg_type and created_at, each passed to the inherited add by
 * its setter.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class GetMessageListReq extends AbstractCommonReq {

	private static final long serialVersionUID = -1364506017748961551L;

	private String msgType ;
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
		add("msg_type", msgType);
	}
	
	private long createdAt;
	public long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
		// The long becomes text by concatenation, for example 1500 adds the string 1500; a value
		// never set stays 0 and is not added.
		add("created_at", ""+createdAt);
	}
}
