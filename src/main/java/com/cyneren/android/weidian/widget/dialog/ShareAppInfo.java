/*
 * Serializable holder of the share title, link, message, image and site fields, prefilled with
 * defaults that callers may overwrite; ShareAppDialog reads them for each share target.
 */
package com.cyneren.android.weidian.widget.dialog;

import java.io.Serializable;

public class ShareAppInfo implements Serializable{

	private static final long serialVersionUID = -4609662349185277084L;
	public String title = "示例小铺";
	public String titleUrl = "http://shop.example/app/";
	public String text = "朋友们都在用示例小铺了，推荐给你!";
	public String imageUrl = "http://shop.example/app/img/logorect.png";
	public String site = "示例小铺";
	public String siteUrl = "http://shop.example/app/";
	
	

}
