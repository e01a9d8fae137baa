/*
 * Holds fixed request addresses on the platform's API host, reached by callers as static fields of
 * the nested REQUEST_API class.
 */
package com.cyneren.android.weidian.tools;

public class Constants {


    ///////////////////////////////////////    API     ////////////////////////////////////////////////

    public static class REQUEST_API {

        public static final String CHECKSESSION_URL = "http://api.shop-platform.example/api/platform/oauth/session_check";    //检测登录的接口
        public static final String WRITE_URL = "http://api.shop-platform.example/api/platform/notify/write";
    }


}
