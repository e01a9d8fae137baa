// Stand-in for the unserved GlassView renderer: a plain RelativeLayout that keeps the blur radius; no blur is drawn.
package com.ms.square.android.glassview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GlassView extends RelativeLayout {

	private int mBlurRadius;

	public GlassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBlurRadius(int radius) {
		mBlurRadius = radius;
	}
}
