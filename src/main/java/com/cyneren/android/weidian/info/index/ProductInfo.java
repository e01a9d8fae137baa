/*
 * Serializable product record whose public fields follow the product JSON, plus two client-side
 * flags for batch selection and for the per-item operation panel.
 */
package com.cyneren.android.weidian.info.index;

import com.cyneren.android.weidian.req.info.PhotoArrayInfo;
import com.cyneren.android.weidian.req.info.ProductTagArrayInfo;
import com.cyneren.android.weidian.req.info.SkuArrayInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = -3618043551870238127L;

	public String product_id;// 商品ID
	public String title;// 商品标题
	public String img;// 商品主图
	public String url_item;// 商品页面地址
	public String yl_desc;// 短描述
	/**
	 * price is kept as a string, so any arithmetic needs parsing first.
	 */
	public String price;// 价格
	public int quantity;// 库存
	public int quantity_setting;// 库存设置 0不限库存 1限制库存
	public int published;// 1:上架 0:下架
	public long created_at;// 创建时间（秒）
	public int sell_count;// 销量
	public ArrayList<PhotoArrayInfo> photo_arr;// 商品图片
	public ArrayList<ProductTagArrayInfo> product_tag_arr;// 商品标签
	public ArrayList<SkuArrayInfo> sku_arr;// 商品SKU

	/**
	 * isChecked and showOpreateLayout are UI state, not server data. They are not transient, so
	 * they are serialized along with everything else.
	 */
	public boolean isChecked;// 是否选中（批量操作）
	private boolean showOpreateLayout;// 是否显示操作层

	public String getProduct_id() {
		return product_id;
	}

	public boolean isCheck() {
		return isChecked;
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isShowOpreateLayout() {
		return showOpreateLayout;
	}

	public void setShowOpreateLayout(boolean showOpreateLayout) {
		this.showOpreateLayout = showOpreateLayout;
	}

}
