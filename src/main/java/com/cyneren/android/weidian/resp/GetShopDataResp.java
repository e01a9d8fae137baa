/*
 * Binds AbstractCommonResp's type parameter to ArrayList<IndexDataInfo>, so shop data arrives as a
 * list of index data entries.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.IndexDataInfo;

import java.util.ArrayList;

public class GetShopDataResp extends AbstractCommonResp<ArrayList<IndexDataInfo>> {
    private static final long serialVersionUID = 8557444103549835936L;
}
