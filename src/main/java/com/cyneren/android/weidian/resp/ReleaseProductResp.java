/*
 * Binds AbstractCommonResp's type parameter to ProductInfo, so the release product response
 * carries one product object.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.ProductInfo;

public class ReleaseProductResp extends AbstractCommonResp<ProductInfo> {
	private static final long serialVersionUID = 8643600789512904457L;
}
