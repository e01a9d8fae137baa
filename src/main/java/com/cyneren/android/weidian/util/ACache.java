/*
 * Stores Serializable objects with Java serialization, one file per key, under the app cache
 * directory. get builds a fresh handle on the same directory each time, so all handles share
 * contents; put overwrites, getAsObject reads back and clear empties the folder.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘上的小对象缓存：每个 key 一个文件，放在 cache/ACache 下，重启后仍在。
 */
public class ACache {

	private static final String DIR_NAME = "ACache";

	private File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getApplicationContext().getCacheDir(), DIR_NAME);
		return new ACache(dir);
	}

	private File getFile(String key) {
		// The file name is the key's hashCode in decimal; for example, key "a" gives file "97". A
		// null key throws.
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		if (!mCacheDir.exists()) {
			// Created on the first put because the directory may not exist yet or may have been
			// wiped.
			mCacheDir.mkdirs();
		}
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			oos.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 没有该 key 或读不出来时返回 null
	 */
	public Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			// A class change that breaks deserialization also lands here and reads as a missing
			// entry.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only direct children are deleted; the ACache folder itself stays.
				f.delete();
			}
		}
	}
}
