package com.cyneren.android.weidian;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page engine the tests give the app's WebViews (Robolectric's loads nothing): each load or post fetches the page
 * from the server (names resolve through the hosts file) after the current main-looper turn, as a WebView loads
 * asynchronously; a redirect goes to the WebViewClient as a navigation; a newer load cancels one still pending.
 * Use with @Config(shadows = BrowserShadow.class); page() is the text of the page shown last.
 */
@Implements(WebView.class)
public class BrowserShadow extends ShadowWebView {
	@RealObject
	private WebView mView;
	private int mLoads;
	private String mUrl;
	private byte[] mPost;
	private String mPage;

	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		open(url, null);
	}

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		open(url, postData);
	}

	@Implementation
	protected void reload() {
		super.reload();
		open(mUrl, mPost);
	}

	/** The page shown last (its HTML), or null. */
	public String page() {
		return mPage;
	}

	private void open(String url, byte[] post) {
		int load = ++mLoads;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (load == mLoads) {
				fetch(url, post, load);
			}
		});
	}

	private void fetch(String url, byte[] post, int load) {
		WebViewClient client = getWebViewClient() == null ? new WebViewClient() : getWebViewClient();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			if (post != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(post);
				}
			}
			int status = c.getResponseCode();
			if (status / 100 == 3) {
				String next = new URL(new URL(url), c.getHeaderField("Location")).toString();
				// the app may load something else in its place; otherwise the navigation goes on
				if (!client.shouldOverrideUrlLoading(mView, next) && load == mLoads) {
					super.loadUrl(next);
					fetch(next, null, load);
				}
				return;
			}
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				in.transferTo(page);
			}
			mUrl = url;
			mPost = post;
			mPage = new String(page.toByteArray(), StandardCharsets.UTF_8);
			WebChromeClient chrome = getWebChromeClient();
			if (chrome != null) {
				chrome.onProgressChanged(mView, 100);
			}
			client.onPageFinished(mView, url);
		} catch (IOException e) {
			client.onReceivedError(mView, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
	}
}
