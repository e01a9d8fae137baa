/*
 * Binds AbstractCommonResp's type parameter to CustomerOutInfo, so the customer list response
 * carries that single object.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.CustomerOutInfo;

public class GetCustomerListResp extends
        AbstractCommonResp<CustomerOutInfo> {
    private static final long serialVersionUID = 1272924298787720937L;
}
