/*
 * Loads a page into a WebView from Intent extras, either as a URL or as inline HTML chosen by the
 * "HTML" flag, using the webview_page_normal layout. onCreate fills the fields from the extras,
 * findViews uses them to set the title and WebView settings, and the load starts last. A chrome
 * client updates the percentage overlay and a view client decides what happens to each clicked
 * link and re-enables images when a page is done. Leaving through back, pause or a click handler
 * first halts any load in progress.
 */
package com.cyneren.android.weidian.activity.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.setting.ShopEditActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;

public class WebViewPageNormalActivity extends Activity implements OnClickListener {
	private WebView mWebView;
	private FrameLayout mFrameLayoutProgress;
	private TextView mTextViewProgress;
	private WebSettings webSettings;
	private ProductInfo productInfo;
	private LinearLayout layoutEdit;
	private boolean isHtml = false;
	private String root = "";
	private boolean isSingle = false;
	private ImageButton btnBack;
	private Button btnSave;
	private String shopId;
	private TextView textViewTitle;
	private String title;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects requestFeature once content is set, so this call has to stay ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_page_normal);
		Intent intent = getIntent();
		productInfo = (ProductInfo) getIntent().getSerializableExtra("PRODUCT");
		isSingle = intent.getBooleanExtra("SINGLE", false);
		root = getIntent().getStringExtra("NAME");
		isHtml = getIntent().getBooleanExtra("HTML", false);
		title = getIntent().getStringExtra("TITLE");
		// Needs title and isSingle already read, which is why it follows the extras.
		findViews();
		// "NAME" holds either raw HTML or a URL, depending on "HTML"
		if (isHtml) {
			// No base URL is given, so the HTML loads as about:blank and relative links inside it
			// have nothing to resolve against.
			mWebView.loadDataWithBaseURL(null, root, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl(root);
		}
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webkitWebView);
		mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
		mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
		layoutEdit = (LinearLayout) findViewById(R.id.linearLayout_edit);
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText(title);
		layoutEdit.setVisibility(View.GONE);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		layoutEdit.setOnClickListener(this);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (isSingle) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		// Cached copies are never used; every page is fetched fresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// images are unblocked once the page has finished loading
		webSettings.setBlockNetworkImage(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				// Progress arrives as 0 to 100 and is shown as text, so 75 becomes "75%".
				mTextViewProgress.setText(new StringBuilder().append(progress).append("%").toString());
				// The overlay stays up until progress reaches exactly 100, then the WebView is
				// made visible.
				if (progress == 100) {
					mFrameLayoutProgress.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});

		final Activity activity = this;
		mWebView.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error is reported as a short toast carrying the WebView's description.
				Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never follows a link by itself. URLs
				// ending in user.php finish the activity, mailto: and tel: hand off to another app
				// through ACTION_VIEW (mailto:a@b opens a mail app), and everything else is loaded
				// into this WebView.
				if (url.endsWith("user.php")) {
					finish();
				} else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images were blocked up front; lifting the block here lets them load once
				// the page is finished.
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

		});
	}

	@Override
	protected void onPause() {
		// Halts loading when the screen is no longer in the foreground.
		mWebView.stopLoading();
		super.onPause();
	}

	/**
	 * Takes a View so it can act as a click handler; it stops loading and closes, as the back
	 * button does.
	 */
	public void onClickEvent(View view) {
		mWebView.stopLoading();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view by reference with the fields from findViews.
		if (v == btnBack) {
			mWebView.stopLoading();
			finish();
		} else if (v == layoutEdit) {
			// Starts the shop editor, passing root (the URL or HTML given to this page) and
			// shopId.
			Intent intent = new Intent(this, ShopEditActivity.class);
			intent.putExtra("SHOP_URL", root);
			intent.putExtra("SHOP_ID", shopId);
			startActivity(intent);
		}
	}
}
