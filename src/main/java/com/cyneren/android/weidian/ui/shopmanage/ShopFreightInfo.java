/*
 * Serializable holder that wraps a single ShopPostageInfo, so shop postage settings can travel
 * through intents.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import com.cyneren.android.weidian.info.setting.ShopPostageInfo;

import java.io.Serializable;

public class ShopFreightInfo implements Serializable {
	private static final long serialVersionUID = -3129915325897813163L;
	
	public ShopPostageInfo shop_postage;
}
