/*
 * Response whose data is parsed as a list of NewMessageInfo through the envelope's type argument.
 */
package com.cyneren.android.weidian.ui.message;

import com.cyneren.android.weidian.http.AbstractCommonResp;

import java.util.ArrayList;

/**
 * 通知列表，data 为通知数组
 */
public class MessageList extends AbstractCommonResp<ArrayList<NewMessageInfo>> {
	private static final long serialVersionUID = 6642159408817534512L;
}
