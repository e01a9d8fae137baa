/*
 * Shows a product page in a WebView, loaded either from HTML in the NAME extra or from the NAME
 * URL in preview mode, behind a percentage overlay that disappears at full progress. onCreate
 * reads the intent extras, calls findViews() to set up the views, settings and clients, and only
 * then starts the load. Links tapped inside the page are swallowed, the share button opens a
 * ShareDialog for the PRODUCT extra, and the system back key leads either to MyProductActivity or
 * simply out, depending on FROM_INDEX.
 */
package com.cyneren.android.weidian.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.MyProductActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.dialog.ShareDialog;

import java.util.HashMap;

public class ProductShowActivity extends Activity implements View.OnClickListener {
	private static String TAG = ProductShowActivity.class.getSimpleName();
	private WebView mWebView;
	private FrameLayout mFrameLayoutProgress;
	private TextView mTextViewProgress;
	/**
	 * When isHtml is set, root holds the page markup itself; otherwise root is a URL.
	 */
	private boolean isHtml = false;
	private ImageButton btnBack, btnSave;
	private TextView textViewTitle;
	private String root = "";
	private LinearLayout layoutEdit;
	private String title;
	private boolean isSingle = false;
	private WebSettings webSettings;
	/**
	 * isFromIndex decides only where the system back key leads.
	 */
	private boolean isFromIndex = false;
	private ProductInfo productInfo;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_page);
		Intent startIntent = getIntent();

		// 获取产品信息
		ShareSDK.initSDK(this);
		productInfo = (ProductInfo) getIntent().getSerializableExtra("PRODUCT");
		productId = getIntent().getStringExtra("PRODUCT_ID");
		isSingle = startIntent.getBooleanExtra("SINGLE", false);
		root = getIntent().getStringExtra("NAME");
		isHtml = getIntent().getBooleanExtra("HTML", false);
		title = getIntent().getStringExtra("TITLE");
		isFromIndex = getIntent().getBooleanExtra("FROM_INDEX", false);
		// findViews() must run before loading, since it assigns mWebView and installs the settings
		// and clients the load relies on.
		findViews();

		LogUtil.i(TAG, root);
		if (isHtml) {
			mWebView.loadDataWithBaseURL(null, root, "text/html", "utf-8", null);
		} else {
			// Example: a NAME of /item loads /item?app_preview=true.
			mWebView.loadUrl(root + "?app_preview=true");
		}
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webkitWebView);
		mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
		mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
		layoutEdit = (LinearLayout) findViewById(R.id.bottom_layout);
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText(title);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		layoutEdit.setOnClickListener(this);

		btnSave = (ImageButton) findViewById(R.id.btn_share);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);

		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (isSingle) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked while the page loads and are unblocked in onPageFinished, so
		// the text appears first.
		webSettings.setBlockNetworkImage(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				mTextViewProgress.setText(progress + "%");
				// The overlay is hidden and the page shown only once progress reaches 100.
				if (progress == 100) {
					mFrameLayoutProgress.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		final Activity activity = this;
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

			// Because nothing is loaded here before returning true, tapping a link leaves the
			// current page in place.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true; // then it is not handled by default action
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	protected void onPause() {
		// Pending loads stop whenever the screen leaves the foreground.
		mWebView.stopLoading();
		super.onPause();
	}

	/**
	 * 关闭当前窗口，返回原窗口
	 */
	public void onClickEvent(View view) {
		mWebView.stopLoading();
		finish();
	}

	/**
	 * Opened from the index, back goes on to MyProductActivity and closes this screen; otherwise
	 * it only closes.
	 */
	private void toNextPage() {
		if (isFromIndex) {
			Intent intent = new Intent(ProductShowActivity.this, MyProductActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		toNextPage();
	}

	@Override
	public void onClick(View v) {
		// The title-bar back button always just finishes, unlike the system back key, which goes
		// through toNextPage().
		if (v == btnBack) {
			mWebView.stopLoading();
			finish();
		} else if (v == btnSave) {
			// 分享
			ShareDialog dialog = new ShareDialog(this, null, new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {

					System.out.println(arg0.getName() + "onError");
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					System.out.println(arg0.getName() + "onSuccess");
					ToastUtil.showMessage(ProductShowActivity.this, "分享成功");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					System.out.println(arg0.getName() + "onCancel");
					ToastUtil.showMessage(ProductShowActivity.this, "用户取消");
				}
			}, true);

			// The dialog gets the product from the PRODUCT extra before it is shown; share errors
			// are only printed, while success and cancel also show a toast.
			dialog.setProductInfo(productInfo);
			dialog.show();
		}
	}
}
