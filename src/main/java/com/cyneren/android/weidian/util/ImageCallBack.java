/*
 * Callback that receives a loaded bitmap together with the ImageView it targets.
 */
package com.cyneren.android.weidian.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallBack {
	public void getBitmap(Bitmap bitmap, ImageView imageview);
}
