/*
 * Clips all ImageView drawing to a circle centred in the view, with the shorter side as its
 * diameter. The clip path is rebuilt whenever the size changes.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成圆形显示（店铺 logo、会员头像）。
 * 用裁剪画布的方式，所以任何 Drawable（占位图、渐变图）都能画。
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// For a 200×120 view, the circle is centred at (100, 60) with radius 60.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// save and restore keep the clip limited to this view's own drawing.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
