package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 * 商品sku属性
 */

public class SkuArrayInfo implements Serializable {
    /**
     * One SKU row in sku_arr of ReleaseProductReqInfo. It must stay Serializable for that list.
     */
    private static final long serialVersionUID = -2519165804768592686L;

    public String sku_id;// 白象SKU ID: product_id_1, product_id_2...

    /**
     * 商品条码 即自定义编码 （不要求必填，但是要入库 不用加*）
     */
    public String sku;// (string, optional): 自定义编码,

    /**
     * Unset numeric fields read 0. Prices, weight and options are Strings and read null.
     */
    public long position;// (int, optional): 排序位置,

    /**
     * 库存
     */
    public long quantity;// (int, optional): 库存,

    /**
     * 原价（元）不要加星号 没有原价 填0
     */
    public String original_price;// (string, optional): 原价,

    /**
     * 现价（元）不要加星号
     */
    public String price;// (string, optional): 现价,

    /**
     * 如果输入原价 原价 ^ 不要加星号
     */
    public String compare_at_price;// : 溢价作为参考价格

    /**
     * 对应白象sku的库存类型（Integer no null） 0不限库存（库存为0） 1商品限制库存 2sku属性限制 3不限库存（库存为1）
     */
    public int quantity_setting;// (int, optional): 库存设置,

    /**
     * requires_shipping is an int flag that reads 0 when unset.
     */
    public int requires_shipping;// 是否运送, 免费配送 配送

    /**
     * 配送时候的规则和难度(重量) 以公斤为单位
     */
    public String weight;// : 产品重量 kg

    /**
     * ”商品编码“（不要求必填，但是要入库 不用加 * ） 继续执行 继续处理 超过库存继续执行 超过库存 执行不管
     */
    public String inventory_management;

    public String inventory_policy;// : 库存政策 继续执行 继续处理 超过库存继续执行 超过库存 执行不管

    /**
     * Per the note below, option1 to option3 and taobao_sku_id are set together.
     */
    public String option1;// (string, optional): 选项号一(尺码),

    public String option2;// (string, optional): 选项号二(白象SKU属性值二),

    public String option3;// (string, optional): 选项号三(白象SKU属性值三),

    public String taobao_sku_id;// string: 淘宝分类ID,
    // 注：option1、option2、option3、taobao_sku_id始终都是成对出现
}
