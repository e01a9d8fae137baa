/*
 * Holds the host switch and relative request paths for the shop's HTTP API, grouped into nested
 * interfaces by service. Only nova_shop declares paths, both for verify-code requests. The full
 * URL is the host from getHost followed by one of these paths.
 */
package com.cyneren.android.weidian.ui.config;

public class NewApiConfig {
    /**
     * 用于区分api版本。
     */
    public static boolean isApiVersionType = false;

    /**
     * Returns the fixed HTTPS base only when isApiVersionType is true, and an empty string
     * otherwise, which leaves the path relative.
     */
    public static String getHost(){
        if(isApiVersionType){
            return "https://openapi.shop.example/api/";
        }else{
            return "";
        }
    }
    public interface app {
    }
    public interface ft {
    }
    public interface magic {
    }
    public interface manager {
    }
    public interface nova_customer {
    }
    public interface nova_cart {
    }
    public interface nova_trade {
    }
    public interface nova_product {
    }
    public interface nova_image {
    }
    public interface nova_msg {
    }
    public interface nova_notify {
    }

    public interface nova_plat_cus {
    }
    public interface nova_shop {
        /** 根据手机获取验证码以注册 **/
        String postRegisterPhone = "nova-shop/admin/shop/register-phone/verify-code";

        /** 根据手机获取验证码以重置密码 **/

        String postresetpwd = "nova-shop/admin/shop/reset-pwd/verify-code";
    }
    public interface platform_notify {
    }
    public interface platform_oauth {
    }
    public interface privacy {
    }
}
