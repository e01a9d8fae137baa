/*
 * Reads and writes a few shop and authentication values in a private SharedPreferences file whose
 * name is the constructor's key argument. One Editor is taken at construction and reused by every
 * setter. Each setter puts one value and calls commit, which writes synchronously on the calling
 * thread. Getters read straight from the SharedPreferences and default to an empty string or 0.
 */
package com.cyneren.android.weidian.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	private static final String AUTHENTICATED = "authenticated";
	private static final String SHOP_ID = "shop_id";
	private static final String URL_ITEM = "url_item";
	private static final String SHOP_TITLE = "shop_title";
	private static final String SHOP_LOGO = "shop_logo";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Lint flags calling edit() without applying or committing in the same method; the editor is
	 * kept here and committed later inside each setter.
	 */
	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context ctx, String key) {
		sp = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setShopID(String shop_id) {
		editor.putString(SHOP_ID, shop_id);
		editor.commit();
	}

	public String getShopID() {
		return sp.getString(SHOP_ID, "");
	}

	public void setURL_ITEM(String url_item) {
		editor.putString(URL_ITEM, url_item);
		editor.commit();
	}

	public String getURL_ITEM() {
		return sp.getString(URL_ITEM, "");
	}

	public void setSHOP_TITLE(String shop_title) {
		editor.putString(SHOP_TITLE, shop_title);
		editor.commit();
	}

	public String getSHOP_TITLE() {
		return sp.getString(SHOP_TITLE, "");
	}

	public void setSHOP_LOGO(String shop_logo) {
		editor.putString(SHOP_LOGO, shop_logo);
		editor.commit();
	}

	public String getSHOP_LOGO() {
		return sp.getString(SHOP_LOGO, "");
	}

	public void setAUTHENTICATED(int authenticated) {
		editor.putInt(AUTHENTICATED, authenticated);
		editor.commit();
	}

	public int getAUTHENTICATED() {
		return sp.getInt(AUTHENTICATED, 0);
	}

}
