/*
 * Holds shared string keys and pixel width limits as compile-time constants.
 */
package com.cyneren.android.weidian.util;

public class Constant {
    //主activity根据这个key获取当前应该展示哪个tab
    public static final String MAIN_TABID_KEY = "MAIN_TABID";

    //显示订单详情条件
    public static final String CONDITION = "CONDITION";
    //订单ID
    public static final String ORDER_NUMBER="ORDER_NUMBER";
    public static final String ERROR="ERROR";
    /**
     * Unlike the other keys here, this value is lowercase and differs in spelling from the
     * constant's name.
     */
    public static final String DOWNLOAD_URL = "download_url";

    //商品图片的最大宽度
    public static final int PRODUCT_IMAGE_MAX_WIDTH = 800;
    //店铺图片的最大宽度
    public static final int SHOP_IMAGE_MAX_WIDTH = 500;
    //banners
    public static final int SHOP_BANNER_MAX_WIDTH = 1000;

}
