/*
 * Adds bitmap decoding to the ImageWorker hierarchy. Subclasses get a target width and height.
 * Static helpers decode a local file at a power-of-two sample size, crop a bitmap to a centred
 * circle, or draw a BitmapDrawable at a given size. decodeSampledBitmapFromFile reads only the
 * bounds first and picks the sample size from them. It then decodes for real and can pass the
 * result through createCircleMask, recycling the uncropped bitmap.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * 图片加载的解码层：按目标大小采样解码本地文件，可裁成圆形。
 */
public abstract class ImageResizer extends ImageWorker {

	/** shape 取此值时裁成圆形 */
	public static final int SHAPE_CIRCLE = 1;

	/**
	 * Target size for subclasses; the constructors that take no size leave it at 0.
	 */
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageResizer(Context context) {
		super(context);
	}

	public ImageResizer(Context context, ImageCallBack callBack) {
		super(context, callBack);
	}

	/**
	 * 解码文件，采样后宽高不小于 reqWidth×reqHeight（不大于 0 时不采样）；shape 为 SHAPE_CIRCLE 时裁成圆形，type -1 表示无附加处理。
	 * 文件不存在或无法解码时返回 null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight,
			int shape, int type) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles scale while a further halving would still cover the request. For example, a
			// 2000×1500 image requested at 400×300 gives 2, then 4 (500×375), and stops before 8
			// (250×187).
			while (opts.outWidth / scale / 2 >= reqWidth && opts.outHeight / scale / 2 >= reqHeight) {
				scale *= 2;
			}
		}
		// Fresh Options so that inJustDecodeBounds is false for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm != null && shape == SHAPE_CIRCLE) {
			Bitmap circle = createCircleMask(bm);
			// The source is recycled once the circular copy exists, so callers receive only the
			// cropped bitmap.
			bm.recycle();
			bm = circle;
		}
		return bm;
	}

	/**
	 * 取图片中间的正方形裁成圆形（抗锯齿，ARGB_8888）
	 */
	public static Bitmap createCircleMask(Bitmap src) {
		// The diameter is the shorter side; a 300×200 source gives a 200 square taken from x 50 to
		// x 250.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle drawn before it is opaque, so the
		// circle must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (src.getWidth() - size) / 2;
		int top = (src.getHeight() - size) / 2;
		canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/**
	 * 把图片画到指定大小的新图上，宽或高不大于 0 时用图片原来的大小
	 */
	public static Bitmap createIconBitmap(BitmapDrawable d, int width, int height) {
		if (width <= 0) {
			width = d.getIntrinsicWidth();
		}
		if (height <= 0) {
			height = d.getIntrinsicHeight();
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		d.setBounds(0, 0, width, height);
		d.draw(canvas);
		return out;
	}
}
