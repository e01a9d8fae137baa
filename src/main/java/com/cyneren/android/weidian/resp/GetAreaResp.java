/*
 * Fixes AbstractCommonResp's type parameter to ArrayList<AreaInfo>, giving a concrete response
 * type for a list of areas.
 */
package com.cyneren.android.weidian.resp;

import com.cyneren.android.weidian.http.AbstractCommonResp;
import com.cyneren.android.weidian.info.setting.AreaInfo;

import java.util.ArrayList;

public class GetAreaResp extends AbstractCommonResp<ArrayList<AreaInfo>> {

    private static final long serialVersionUID = 1058182136078437230L;
}
