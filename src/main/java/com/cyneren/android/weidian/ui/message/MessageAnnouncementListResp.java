/*
 * Response type that binds the generic common response to the announcement list payload.
 */
package com.cyneren.android.weidian.ui.message;

import com.cyneren.android.weidian.http.AbstractCommonResp;

public class MessageAnnouncementListResp extends AbstractCommonResp<MessageAnnouncementListInfo> {
	private static final long serialVersionUID = 162356677212415304L;

}
