/*
 * Clips ImageView drawing to a rounded rectangle that covers the whole view. The 6dp corner radius
 * is converted to pixels on each size change.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的图片（店铺 logo、二维码页的商品图），CircleImageView 的方形版
 */
public class RectangleImageView extends ImageView {

	// 圆角半径 6dp
	private static final float RADIUS_DP = 6f;
	private Path mClipPath = new Path();

	public RectangleImageView(Context context) {
		super(context);
	}

	public RectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// At density 2 the radius is 12 px. The path covers (0, 0) to (w, h), so it must be
		// rebuilt whenever the size changes.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		mClipPath.reset();
		mClipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// save and restore limit the clip to this view's drawing, so later draws on the same
		// canvas are unaffected.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
