/*
 * Turns a downloaded file into a bitmap when DownloadTask calls onProcessFile. The file is decoded
 * through the shared ImageCache keyed by file name, downsampled toward the size from setImageSize,
 * and rotated when a degree is set. The result stays in mBitmap for getBitmap, so size, degree and
 * caching must be set before the file is processed.
 */
package com.cyneren.android.weidian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageDownloader extends DownloadTask {

	private static ImageCache mCache = ImageCache.getInstance();
	private Bitmap mBitmap= null; 
	private float mDegree = 0;
	private int mWidth = -1;
	private int mHeight = -1;
	private boolean mNeedFixedCache = false;
	private boolean mNeedCache = true;
	
	public ImageDownloader(Object tag) {
		super(tag);
	}

	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	public void clear(){
		mBitmap = null;
	}
	
	public void setDegree(float degree){
		mDegree = degree;
	}
	
	public void setImageSize(int width, int height){
		mWidth = width;
		mHeight = height;
	}
	
	public void setNeedFixedCache(boolean fixed){
		mNeedFixedCache = fixed;
	}
	
	public void setNeedCache(boolean fixed){
		mNeedCache = fixed;
	}
	
	@Override
	protected void onProcessFile(File file) {
		Bitmap bitmap = decodeFile(file);
		// Only when rotating, the image is first scaled to mWidth x mHeight and then turned about
		// its centre. The intermediate bitmap is recycled once the rotated copy exists.
		if(bitmap != null && mDegree != 0){
			BitmapDrawable bmDrawable = new BitmapDrawable(bitmap);
			Bitmap bm = ImageResizer.createIconBitmap(bmDrawable, mWidth, mHeight);
			Matrix matrix = new Matrix();
			matrix.setRotate(mDegree, bm.getWidth() / 2, bm.getHeight() / 2);
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			bm.recycle();
		}
		mBitmap = bitmap;
	}

	private Bitmap decodeFile(File f) {
		Bitmap ret = null;
		if(mNeedCache){
			ret = mCache.getBitmapFromMemCache(getKey(f));
			if(ret != null){
				return ret;
			}
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// The bounds-only pass fills outWidth and outHeight without allocating pixels. Each
			// pass opens a fresh stream.
			decodeFromFile(f, o);
			int scale = 1;
			if(mWidth > 0 && mHeight > 0){
				while (true) {
					// Doubles the sample size while one more halving still meets both targets. For
					// 1000x800 toward 200x200: at scale 1 a halving gives 500x400, so scale
					// becomes 2; at scale 2 it gives 250x200, so 4; at scale 4 it gives 125 wide,
					// so the loop stops at 4. Unset sizes keep scale 1.
					if (o.outWidth / scale / 2 >= mWidth && o.outHeight / scale / 2 >= mHeight){
						scale *= 2;
					} else {
						break;
					}
				}
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inDither=false; 
			o2.inPurgeable=true;
			o2.inInputShareable=true;
			o2.inSampleSize = scale;
			ret = decodeFromFile(f, o2);
			if(mNeedCache && ret != null){
				mCache.addBitmapToCache(getKey(f), ret);
			}
			return ret;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static Bitmap decodeFromFile(File f, BitmapFactory.Options o) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the name is used, so files with the same name in different folders share one cache
	 * entry.
	 */
	private String getKey(File f){
		return f.getName();
	}
}
