/*
 * Serializable notice with getters only, so its values are set when it is parsed from a response.
 * How msg_value is used depends on msg_type.
 */
package com.cyneren.android.weidian.ui.message;

import java.io.Serializable;

/**
 * 通知消息
 */
public class NewMessageInfo implements Serializable {

	private static final long serialVersionUID = 1790513688216092541L;
	private String content;// 内容
	private long created_at;// 时间（秒）
	private String msg_type;// trade, product, auth, withdraw, default, notify
	private String msg_value;// trade 时为订单号

	public String getContent() {
		return content;
	}

	public long getCreated_at() {
		return created_at;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getMsg_value() {
		return msg_value;
	}

}
