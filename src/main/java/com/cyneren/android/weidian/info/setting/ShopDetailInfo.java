/*
 * Serializable shop record holding owner and shop ids, text, links, flags and times, plus a
 * category list, kefu details and postage details. Every scalar field, flags such as has_weidian
 * and enable_qq included, is a String, so callers get text rather than numbers or booleans.
 */
package com.cyneren.android.weidian.info.setting;

import com.cyneren.android.weidian.ui.shopmanage.ShopCategoryInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDetailInfo implements Serializable {
	private static final long serialVersionUID = 5952483974294028958L;
	public String user_id;
	public String shop_id;
	public String title;
	public String desc;
	public String url_item;
	public String nick;
	public String cid;
	public String uid;
	public String shop_title;
	public String mobile;
	/**
	 * Java serialization writes each element too, so ShopCategoryInfo has to be Serializable for
	 * this object to serialize.
	 */
	public ArrayList<ShopCategoryInfo> shop_category;
	public String eid;
	public String has_weidian;
	public String authenticated;
	public String bulletin;
	public String shop_banner;
	public ShopKefuInfo info;
	public ShopPostageInfo shop_postage;
	public String auth_type;
	public String pic_path;
	public String enable_qq;
	public String created_at;
	public String updated_at;

}
