/*
 * Serializable category node with its own id, its parent's id and a name, all public and with no
 * accessors here.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import java.io.Serializable;

/**
 * 店铺分类（店铺详情中的 shop_category）
 */
public class ShopCategoryInfo implements Serializable {

	private static final long serialVersionUID = 2287396617251084913L;
	public int cid;// 分类id
	public int pcid;// 父分类id
	public String name;// 分类名称

}
