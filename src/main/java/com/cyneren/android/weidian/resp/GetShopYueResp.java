/*
 * Binds AbstractCommonResp's type parameter to GetShopYueInfo, giving this response a single
 * payload object of that type.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.GetShopYueInfo;

public class GetShopYueResp extends AbstractCommonResp<GetShopYueInfo> {
    private static final long serialVersionUID = 7986541347136652019L;
}
