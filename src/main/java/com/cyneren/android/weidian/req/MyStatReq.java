/*
 * Subclass of AbstractCommonReq that adds no parameters, unlike the requests built on data=<json>.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

/**
 * 我的统计请求参数
 */
public class MyStatReq extends AbstractCommonReq {
	private static final long serialVersionUID = 3318524067745910285L;
}
