/*
 * Binds AbstractCommonResp's type parameter to CustomerDetailInfo for a customer detail response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.CustomerDetailInfo;

public class GetCustomerDetailResp extends
        AbstractCommonResp<CustomerDetailInfo> {
}
