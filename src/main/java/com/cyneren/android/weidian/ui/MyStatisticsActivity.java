/*
 * Shows the shop statistics page, whose URL comes from preferences, in a WebView with caching
 * turned off. Until a login-free page loads, the first client intercepts each navigation: a URL
 * carrying redirect_uri whose host matches the stored domain is answered by posting the stored
 * username and password to that address, and any other URL is loaded as usual. When a page
 * finishes without redirect_uri in its URL, the view swaps to a second client that only rejects
 * certificate errors and reloads, so later navigation is no longer intercepted. The back button
 * stops loading and closes the screen.
 */
package com.cyneren.android.weidian.ui;

import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class MyStatisticsActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private FrameLayout mFrameLayoutProgress;
	private TextView mTextViewProgress;
	private WebSettings webSettings;
	private ImageButton btnBack;
	private String shopId;
	private String rootStr = "";
	private String getUrl = "";
	/**
	 * Filled in by initLogin with the value taken from the login URL.
	 */
	private String redirect_uri = "";
	private boolean isLoading = true;

	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Attached to the WebView but its progress callback does nothing.
	 */
	WebChromeClient mChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

	};

	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时拒绝加载
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LeeLogUtil.i("BaseActivity", "获取加载中的url:" + url);
			// 去掉查询参数；没有查询参数时使用完整地址
			int queryStart = url.indexOf("?");
			String posturl = queryStart >= 0 ? url.substring(0, queryStart) : url;
			// indexOf greater than zero means redirect_uri appears after the first character; the
			// host check limits the credential post to the configured domain.
			if (url.indexOf("redirect_uri") > 0 && isDomainUrl(posturl)) {
				LeeLogUtil.i("BaseActivity", "未登录");
				initLogin(url, posturl);
			} else {
				view.loadUrl(url);
				LeeLogUtil.i("BaseActivity", "已登录");
			}
			// Returns true in both branches because the code itself has already loaded or posted
			// the URL.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LeeLogUtil.i("BaseActivity", "获取跳转后的url:" + url);
			if (url.indexOf("redirect_uri") > 0) {
				LeeLogUtil.i("BaseActivity", "未登录");
			} else {
				LeeLogUtil.i("BaseActivity", "已登录");
				// The client swap happens before reload, so the reloaded page and everything after
				// it are handled by mWebViewClient2, which does not override
				// shouldOverrideUrlLoading.
				mWebView.setWebChromeClient(mChromeClient);
				mWebView.setWebViewClient(mWebViewClient2);
				mWebView.reload();
			}
		}

	};

	WebViewClient mWebViewClient2 = new WebViewClient() {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时拒绝加载
		}

	};

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_mystatistics);
		// The user id is read once here and kept in shopId.
		preferenceUtil = new PreferenceUtil(this);
		shopId=preferenceUtil.getUserId();
		LeeLogUtil.i("BaseActivity", "获取的统计URL值为："+preferenceUtil.getSTATISTICS_URL());
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.webkitWebView);
		mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
		mFrameLayoutProgress.setVisibility(View.GONE);
		mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// The cache is cleared and caching disabled so each visit fetches the statistics page
		// fresh from the server.
		mWebView.clearCache(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Network images are blocked, so the page loads without downloading remote images.
		webSettings.setBlockNetworkImage(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The load is started from the stored statistics URL and both clients are attached in the
		// same call.
		mWebView.loadUrl(preferenceUtil.getSTATISTICS_URL());
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void logic() {

	}


	@Override
	protected void onPause() {
		// Stops any load or login post still in progress when the screen leaves the foreground.
		mWebView.stopLoading();
		super.onPause();
	}


	/**
	 * Does the same as the back button: stops loading and finishes.
	 */
	public void onClickEvent(View v) {
		mWebView.stopLoading();
		finish();
	}

	@Override
	protected String initTitleText() {
		return "我的统计";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			mWebView.stopLoading();
			finish();
		}
	}


	protected void initLogin(String urlStr,String posturl) {
		// Repeats the domain check, so a direct call with another host posts nothing.
		if (!isDomainUrl(posturl)) {
			return;
		}
		redirect_uri = urlStr.substring(urlStr.lastIndexOf("=") + 1);
		// This parameter string is URL-encoded as a whole and sent as the _runtime_state form
		// field.
		String params = "response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri="+redirect_uri+"?source=android";
		try {
			// Username and password are URL-encoded as UTF-8 and sent as a form body.
			byte[] postData = EncodingUtils.getBytes("password="+ URLEncoder.encode(preferenceUtil.getPassword(), "UTF-8") + "&username="
					+ URLEncoder.encode(preferenceUtil.getUsername(), "UTF-8")
					+ "&_runtime_state="
					+ URLEncoder.encode(params, "UTF-8"), "base64");
			mWebView.postUrl(posturl, postData);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a null URL or a missing or empty domain; otherwise it compares hosts
	 * case-insensitively.
	 */
	private boolean isDomainUrl(String url) {
		String domain = preferenceUtil.getDOMAIN();
		if (url == null || domain == null || domain.length() == 0) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String domainHost = Uri.parse("http://" + domain).getHost();
		return host != null && host.equalsIgnoreCase(domainHost);
	}

}
