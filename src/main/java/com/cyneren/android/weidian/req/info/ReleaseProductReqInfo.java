package com.cyneren.android.weidian.req.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * published, online and offline start at 1, so a fresh instance asks for a published, on-shelf
 * product unless they are cleared. The other int fields, including quantity_setting (0 to 3 per
 * its note), start at 0.
 */
public class ReleaseProductReqInfo implements Serializable {

	private static final long serialVersionUID = -1813757778965490674L;

	public String product_id;// 白象商品ID:

	public int product_category;// (int, optional): 分类ID, 默认: 0无分类,

	public String title;// (string, optional): 商品标题, 默认空

	/**
	 * At least one of body_html and yl_desc must be non-null.
	 */
	public String body_html;// string: 商品描述(body_html或yl_desc必须有一个)

	public String yl_desc;// string 短描述(body_html或yl_desc必须有一个)

	public String vendor;// string>=64字符: optional 爆款类型：无，自定义， 男装，女装，鞋包，配饰，居家， 美妆，儿童，食品 欠款，多货

	/**
	 * 是否个人发布
	 */
	public int has_showcase;// (int, optional): 是否橱窗推荐,

	/**
	 * 品牌
	 */
	public String brand;// String

	/**
	 * 前台类目  此参数不能为空 否则供货市场上无法搜索到该商品
	 */
	public String product_type;// (string, optional): 产品类型 (默认: 0无分类),

	/**
	 * 商品原价格（单位：元）
	 */
	public String original_price;// (string, optional): 原价格 (默认: 0),

	/**
	 * 白象价格（单位：元）
	 */
	public String price;// (string, optional): 现价格 (默认: 0),

	/**
	 * 佣金
	 */
	public int commission;// (int, optional): 佣金比例(仅代销商品有效) ,

	/**
	 * 是否发布微店 1 ：发布 0 ：不发布
	 */
	public int published = 1;// (int, optional): 是否发布,

	/**
	 * 是否上架 1 ：上架 0 ：下架
	 */
	public int online = 1;// (int, optional): 是否上架 ,
	/**
	 * 已售
	 */
	public int offline = 1;// (int, optional): 已售 ,
	/**
	 * 商品数量即库存（0为难）
	 */
	public int quantity;// (int, optional): 商品数量,
	/**
	 * 对应白象商品的库存类型（Integer no null） 0不限库存（库存为0） 1商品限制库存 2sku属性限制 3不限库存（库存为1）
	 */
	public int quantity_setting;// (int, optional): 库存设置,

	/**
	 * The three lists stay null until assigned. Every element must be Serializable for this object
	 * to serialize.
	 */
	public ArrayList<PhotoArrayInfo> photo_arr;// (array, optional): 商品的图片列表,

	public ArrayList<ProductTagArrayInfo> product_tag_arr;// (array, optional):
	// 商品标签列表,
	public ArrayList<SkuArrayInfo> sku_arr;// (array, optional): 商品SKU列表,

	/**
	 * Per the note, at most 50 JSON objects are allowed.
	 */
	public String wireless_desc;// string: 无线端模板，json数组格式，
	// 数组中的元素可包含text(文本)或image(图片)两个元素（最多包含50个json对象），
	// text类型需要指定content内容字段，image类型需要指定img的src字段值，如：
	// [{"type":"text", "content":"你好"}, {"type":"image",
	// "img":"http(s)://xxxxx.png"}] ,
}
