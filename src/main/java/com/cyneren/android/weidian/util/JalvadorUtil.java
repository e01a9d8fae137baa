/*
 * Static Android helpers: network-state checks that all read the active NetworkInfo through one
 * private lookup, and a launcher for the system crop activity. Each network check returns false
 * when the context, the ConnectivityManager or the active network is null.
 */
package com.cyneren.android.weidian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

public class JalvadorUtil {

	/**
	 * Returns null for a null context so callers need only one null check on the result.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// Requires an actual connection, not just availability, before the network type is
		// compared.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 调用系统裁剪图片，结果写到 output。outputX/outputY 不大于 0 时不限定输出大小。
	 */
	public static void startPhotoZoom(Activity a, Uri src, int aspectX, int aspectY, int outputX,
			int outputY, Uri output, int requestCode) {
		// Starts the crop action by its string name. The cropped image is written to the output
		// Uri, not returned in the result intent, because return-data is false.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// Both output sizes must be positive; otherwise neither size is sent.
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		a.startActivityForResult(intent, requestCode);
	}
}
