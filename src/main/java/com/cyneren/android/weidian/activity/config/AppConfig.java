/*
 * Holds app-wide constants: a cache key, an action string, shop authentication status codes, and
 * the client credentials that UpdateManager sends as query parameters with its version request.
 */
package com.cyneren.android.weidian.activity.config;

public class AppConfig {
    public static final String TEMP_CACHE_SHOP = "temp_cache_shop";

    public static final String ACTION_REGISTER_AUTH_SUCCESS = "register.auth.success";


    /**
     * The status codes are the digit strings "0" to "4", so they must be compared as strings, not
     * as ints.
     */
    public interface AUTHSTATUS {

        // 未认证
        String NOAPPLY = "0";
        // 待审核
        String NOAUDIT = "1";
        // 认证成功
        String OKACTIVED = "2";
        // 认证失败
        String AUTHREFUSE = "3";
        // 认证停用
        String AUTHFAILURE = "4";
    }

    public static final String client_id = "YOUR_CLIENT_ID";
    public static final String client_secret = "YOUR_CLIENT_SECRET";

    private static final int Status_PersonAlipay = 0;
    private static final int Status_PersonBank = 1;
    private static final int Status_CompanyAlipay = 2;
    private static final int Status_CompanyBank = 3;

    private static final String AccountTypeAlipay_Company = "company_alipay";
    private static final String AcountTypeBank_Company = "company_bank";

}
