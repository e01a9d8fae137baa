/*
 * Extends ShopCategoryInfo with accessors for its public cid, name and pcid, plus four private
 * fields of its own.
 */
package com.cyneren.android.weidian.bean;

import com.cyneren.android.weidian.ui.shopmanage.ShopCategoryInfo;

/**
 * 店铺分类列表的一项
 */
public class ShopClassifyItem extends ShopCategoryInfo {

	private static final long serialVersionUID = -5486317920463361377L;
	private int id;
	private String path;// 分类路径
	private int created_at;
	private int archive;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcid(int pcid) {
		this.pcid = pcid;
	}

	/**
	 * id, path, created_at and archive have setters only; nothing in this class reads them back.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}

	public void setArchive(int archive) {
		this.archive = archive;
	}

}
