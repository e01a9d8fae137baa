/*
 * Wraps the app's single private SharedPreferences file with overloaded put and get methods for
 * strings, booleans, ints and longs.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全应用共用一个 SharedPreferences 文件，每次 put 立即提交。
 */
public class Preference {

	private static final String NAME = "weidian_preference";

	private SharedPreferences mSp;

	public Preference(Context ctx) {
		mSp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		// commit writes to disk synchronously before it returns, which blocks the calling thread;
		// each put opens its own editor.
		mSp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		mSp.edit().putLong(key, value).commit();
	}

	/**
	 * Reading a key as a different type from the one it was stored with makes SharedPreferences
	 * throw ClassCastException.
	 */
	public String get(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return mSp.getLong(key, defValue);
	}
}
