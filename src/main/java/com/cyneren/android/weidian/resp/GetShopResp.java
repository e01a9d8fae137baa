/*
 * Binds AbstractCommonResp's type parameter to ShopDetailInfo, the payload type for a shop detail
 * response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;

public class GetShopResp extends AbstractCommonResp<ShopDetailInfo> {

    private static final long serialVersionUID = -423455797620218114L;

}
