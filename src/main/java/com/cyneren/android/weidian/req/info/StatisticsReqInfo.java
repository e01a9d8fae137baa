/*
 * Statistics event request built on AbstractCommonReq in which all seven tracking fields start
 * with defaults, so a new instance already describes a shop register event labelled wdwd_android;
 * callers overwrite fields for other events.
 */
package com.cyneren.android.weidian.req.info;

import com.cyneren.android.weidian.http.AbstractCommonReq;

/**
 *
 * @ClassName: StatisticsReqInfo
 * @Description: 统计请求的对象
 *
 */
public class StatisticsReqInfo extends AbstractCommonReq {
	private static final long serialVersionUID = -7447491732258782077L;

	/**
	 * 追踪的模块的业务的单元唯一标识符（必须）
	 */
	public String spm = "app.android.weidian.default";

	/**
	 * 站点ID（非必须）
	 */
	public String site_id = "";

	/**
	 * 用户ID（非必须）
	 */
	public String spid = "shop_id";

    /**
     * event t 常量（必须）
     */
    public String t = "event";

	/**
	 * 模块标记（必须）
	 */
	public String ec = "shop";

	/**
	 * 模块的事件行为（必须）
	 */
	public String ea = "register";

	/**
	 * 模块事件的标签（必须）
	 */
	public String el = "wdwd_android";
}
