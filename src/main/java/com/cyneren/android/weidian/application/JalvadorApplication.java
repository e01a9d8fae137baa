/*
 * Process-wide singleton set up in onCreate: it starts the image loader and image cache, keeps a
 * list of activities that are closed together, and empties app storage on request. getInstance
 * returns null until onCreate has run.
 */
package com.cyneren.android.weidian.application;

import android.app.Activity;
import android.app.Application;

import com.cyneren.android.weidian.util.ImageCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局：图片加载器初始化、多步流程的页面栈（发货、提现）、清除文件缓存。
 */
public class JalvadorApplication extends Application {

	private static JalvadorApplication instance;

	private List<Activity> mActivityList = new ArrayList<Activity>();
	private Activity mCurrentActivity;

	public static JalvadorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 页面和适配器都用 ImageLoader.getInstance() 显示图片，必须先初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// ImageWorker 的内存缓存在 setup 时才建
		ImageCache.getInstance().setup(this);
	}

	/**
	 * 登记流程中的页面，流程结束时由 clearAllActivity 一起关闭
	 */
	public void addActivity(Activity a) {
		// Duplicates are ignored, so each activity appears only once in the list that
		// clearAllActivity walks.
		if (!mActivityList.contains(a)) {
			mActivityList.add(a);
		}
	}

	public void clearAllActivity() {
		for (Activity a : mActivityList) {
			// Activities already finishing are skipped. The list is emptied afterwards, so the
			// next flow starts with no leftovers.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		mActivityList.clear();
	}

	/**
	 * 记下前台页面（FrameActivity 每次 onResume 传入）
	 */
	public void setCurrentActivity(Activity a) {
		mCurrentActivity = a;
	}

	/**
	 * 清空 files、cache 和外部 cache 目录（设置页的缓存大小就是这三处之和）
	 */
	public void clearAppCache() {
		clearDir(getFilesDir());
		clearDir(getCacheDir());
		// getExternalCacheDir can return null when shared storage is unavailable, and clearDir
		// returns early on null.
		clearDir(getExternalCacheDir());
	}

	private void clearDir(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subdirectories are emptied first because File.delete fails on a non-empty directory.
			// The three root directories themselves are kept.
			if (f.isDirectory()) {
				clearDir(f);
			}
			f.delete();
		}
	}
}
