/*
 * Binds AbstractCommonResp's type parameter to MessageListInfo, the payload type of the message
 * list response.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.index.MessageListInfo;

public class MessageListResp extends AbstractCommonResp<MessageListInfo> {
    private static final long serialVersionUID = 3071645974128363819L;
}
