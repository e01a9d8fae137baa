/*
 * Binds AbstractCommonResp's type parameter to a single OrderItemInfo for an order detail
 * response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.OrderItemInfo;

public class GetOrderDetailResp extends AbstractCommonResp<OrderItemInfo> {

    private static final long serialVersionUID = -5005925181905472830L;
}
