/*
 * Binds AbstractCommonResp's type parameter to OrderOutInfo for an order list response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.OrderOutInfo;

public class GetOrderListResp extends AbstractCommonResp<OrderOutInfo> {

}
