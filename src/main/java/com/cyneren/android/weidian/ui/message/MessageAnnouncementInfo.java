package com.cyneren.android.weidian.ui.message;

import java.io.Serializable;

public class MessageAnnouncementInfo implements Serializable{
	private static final long serialVersionUID = 8624057806615072583L;
	public String borad_id ;//消息id
	public String title;//消息标题
	/**
	 * Seconds, not milliseconds. The adapter multiplies it by 1000 before building a Date.
	 */
	public long created_at	;//消息时间
	public String info	;//消息主体，文章内容描述，或者链接地址
	public String info_type;//主体枚举：div 代表是文章，url 代表是链接
	public String media	;//图标地址
	public String media_type;//图标内容
}
