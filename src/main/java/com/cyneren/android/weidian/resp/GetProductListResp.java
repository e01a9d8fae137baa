/*
 * Binds AbstractCommonResp's type parameter to ProductArrInfo, the payload type of the product
 * list response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.ProductArrInfo;

public class GetProductListResp extends AbstractCommonResp<ProductArrInfo> {
    private static final long serialVersionUID = 5748757879098483029L;
}
