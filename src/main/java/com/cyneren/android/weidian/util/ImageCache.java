/*
 * Keeps decoded bitmaps in one shared in-memory LRU cache keyed by string, plus one reusable
 * circular mask bitmap. The instance comes from getInstance. setup must run before any add, get or
 * clear call, because the LRU cache is only created there, with a byte budget taken from the
 * device memory class.
 */
package com.cyneren.android.weidian.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageCache {
	private static ImageCache mCache = null;
	private LruCache<String, Bitmap> mMemoryCache; 
	private int cacheSize = 1024 * 1024 * 5;
	private Bitmap mCircleBitmap;//Avoid memory allocation, 
	private DiskCache mDiskCache;
	
	public static ImageCache getInstance(){
		if(mCache == null){
			mCache = new ImageCache();
		}
		return mCache;
	}
	
	/**
	 * Builds the mask only from the first non-null bitmap and returns that same mask for every
	 * later argument. Null input gives null and leaves the mask as it was.
	 */
	public Bitmap getCircleBitmap(Bitmap bm){
		Bitmap ret = null;
		if(bm == null){
			ret = null;
		}else{
			if(mCircleBitmap == null){
				mCircleBitmap = ImageResizer.createCircleMask(bm);
			}
			ret = mCircleBitmap;
		}
		return ret;
	}
	
	public Bitmap getCircleBitmap(){
		return mCircleBitmap;
	}
	
	public DiskCache getDiskCache(){
		return mDiskCache;
	}
	
	public void setCircleBitmap(Bitmap bm){
		if(bm != null){
			mCircleBitmap = ImageResizer.createCircleMask(bm);
		}
	}
	
	public void clearCircleBitmap(){
		mCircleBitmap = null;
	}
	
	public void setup(Context context){
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		final int memClass = am.getMemoryClass();
		// One sixth of the app memory class in bytes. For example, a 48 MB class gives
		// 48*1048576/6 = 8388608 bytes.
		cacheSize = 1024 * 1024 * memClass / 6;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
				   @Override
				   protected int sizeOf(String key, Bitmap bitmap) {
					   // Charges each entry its pixel bytes. For example, a 100x100 ARGB_8888
					   // bitmap with 400 row bytes costs 40000.
					   return bitmap.getRowBytes() * bitmap.getHeight();
				   }
			   };
	}
	  
	public void addBitmapToCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced, and a null bitmap is never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null && key != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
	   return mMemoryCache.get(key);
	}
	
	
	public void clear(){
		mMemoryCache.evictAll(); 
	}
	
	public void showMemoryInfo(){
		Map<String, Bitmap> map = mMemoryCache.snapshot();
		Set<Map.Entry<String, Bitmap>> entries = map.entrySet();
		String str = "size:" + entries.size() + " ";
		Iterator<Map.Entry<String, Bitmap>> iterators = entries.iterator();
		while(iterators.hasNext()){
			Map.Entry<String, Bitmap> entry = iterators.next();
			Bitmap bitmap = entry.getValue();
			str += "width:" + bitmap.getWidth();
			str += ", height:" + bitmap.getHeight() + "\n";
		}
	}
}
