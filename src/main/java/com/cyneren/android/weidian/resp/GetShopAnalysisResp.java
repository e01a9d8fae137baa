/*
 * Response whose data is parsed as GetShopAnalysisInfo through the envelope's type argument; it
 * declares nothing else.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.GetShopAnalysisInfo;

/**
 * 我的收入统计
 */
public class GetShopAnalysisResp extends AbstractCommonResp<GetShopAnalysisInfo> {
	private static final long serialVersionUID = -2216475350915392838L;
}
