/*
 * Fixes AbstractCommonResp's type parameter to BankInfo, giving a concrete response type carrying
 * one bank info object.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.BankInfo;

public class GetBankInfoResp extends AbstractCommonResp<BankInfo> {

    private static final long serialVersionUID = -4224937241405977065L;
}
