/*
 * Static photo helpers: read an image's size without decoding its pixels, read the EXIF rotation,
 * and rotate a bitmap.
 */
package com.cyneren.android.weidian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 只读图片边界，返回 {宽, 高, 文件大小}
	 */
	public static int[] getImageInfo(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// If the file cannot be decoded, width and height come back as -1, and a missing file
		// reports a length of 0.
		return new int[] { opts.outWidth, opts.outHeight, (int) new File(path).length() };
	}

	/**
	 * 照片 EXIF 里的旋转角度：0/90/180/270
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations give 0, and so do read errors.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按角度旋转图片，得到新图时回收原图
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap ret = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the source itself, for example an immutable bitmap rotated by 0;
		// recycling it then would destroy the result.
		if (ret != bm) {
			bm.recycle();
		}
		return ret;
	}
}
