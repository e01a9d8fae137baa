/*
 * Binds AbstractCommonResp's type parameter to WithdrawRecordInfo, the payload type for withdrawal
 * record responses.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.WithdrawRecordInfo;

public class WithDrawRecordResp extends AbstractCommonResp<WithdrawRecordInfo> {

    private static final long serialVersionUID = -7002501482097195610L;
}
