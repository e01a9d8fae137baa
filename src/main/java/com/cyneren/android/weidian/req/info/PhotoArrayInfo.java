/*
 * Serializable photo entry holding the storage bucket and key, public url, pixel size and order
 * index.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 * 商品图片
 */
public class PhotoArrayInfo implements Serializable {

	private static final long serialVersionUID = -7207381153702946160L;
	public String photo_id;// 图片ID（已上传过的图片才有）
	public String bucket;// 七牛空间
	public String filename;// 七牛key
	public String url;// 图片地址
	public int width;
	public int height;
	public int position;// 排序，从0开始
}
