// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** A share target. share() reports completion to the listener on the main thread. */
public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener mListener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	/** What to share; the values are kept by name ("title", "text", "url", ...). */
	public static class ShareParams {

		private final HashMap<String, Object> mValues = new HashMap<String, Object>();

		public void setText(String text) {
			mValues.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			mValues.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			mValues.put("imagePath", imagePath);
		}

		public void setTitle(String title) {
			mValues.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			mValues.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			mValues.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			mValues.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			mValues.put("shareType", shareType);
		}

		public void setUrl(String url) {
			mValues.put("url", url);
		}
	}
}
