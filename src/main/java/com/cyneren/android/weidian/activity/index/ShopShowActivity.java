/*
 * Shows a shop's page in a WebView, either from HTML passed in the NAME extra or from the NAME URL
 * in preview mode, with a percentage overlay until loading completes. The SHOP, PRODUCT, SHOP_ID,
 * SINGLE, HTML and TITLE extras are read in onCreate before findViews() sets up the views,
 * settings and clients that the load depends on. Links inside the page are routed by
 * shouldOverrideUrlLoading, the share button opens a ShareDialog for the shop, and Umeng analytics
 * is told when the screen starts and stops.
 */
package com.cyneren.android.weidian.activity.index;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.setting.ShopEditActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.dialog.ShareDialog;

import java.util.HashMap;

public class ShopShowActivity extends Activity implements View.OnClickListener {
	private static String TAG = ShopShowActivity.class.getSimpleName();
	private WebView mWebView;
	private FrameLayout mFrameLayoutProgress;
	private TextView mTextViewProgress;
	private boolean isHtml = false;
	private ImageButton btnBack, btnSave;
	private TextView textViewTitle;
	private String root = "";
	private LinearLayout layoutEdit;
	private String title;
	private boolean isSingle = false;
	private WebSettings webSettings;
	private ShopDetailInfo shopInfo;
	private String shopId;
	private ProductInfo productInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_page);
		Intent startIntent = getIntent();
		// 获取店铺信息
		shopInfo = (ShopDetailInfo) getIntent().getSerializableExtra("SHOP");
		// The SHOP extra must be present, since its pic_path is read right away.
		LogUtil.i(TAG, "店铺图片为：" + shopInfo.pic_path);
		productInfo = (ProductInfo) getIntent().getSerializableExtra("PRODUCT");
		shopId = getIntent().getStringExtra("SHOP_ID");
		// ShareSDK is set up during onCreate, before the share dialog can be opened.
		ShareSDK.initSDK(this);
		isSingle = startIntent.getBooleanExtra("SINGLE", false);
		root = getIntent().getStringExtra("NAME");
		isHtml = getIntent().getBooleanExtra("HTML", false);
		title = getIntent().getStringExtra("TITLE");
		findViews();
		// Example: with HTML false, a NAME of /shop loads /shop?app_preview=true; with HTML true,
		// NAME is rendered as markup.
		if (isHtml) {
			mWebView.loadDataWithBaseURL(null, root, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl(root + "?app_preview=true");
		}
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webkitWebView);
		mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
		mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
		// 底部不显示编辑
		layoutEdit = (LinearLayout) findViewById(R.id.bottom_layout);
		layoutEdit.setVisibility(View.GONE);

		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText(title);

		// 分享
		btnSave = (ImageButton) findViewById(R.id.btn_share);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		layoutEdit.setOnClickListener(this);

		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (isSingle) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Images are held back until onPageFinished lifts the block, so the text shows first.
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

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A page ending in user.php closes this screen instead of loading; mailto: and
				// tel: links go to another app through ACTION_VIEW, with a missing handler only
				// logged; any other link loads in this same WebView.
				if (url.endsWith("user.php")) {
					finish();
				} else {
					if (url.startsWith("mailto:") || url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogUtil.i(TAG, "No app handles " + url);
						}
					} else {
						view.loadUrl(url);
					}
				}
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
	protected void onResume() {
		super.onResume();
		// These calls pair with onPageEnd and onPause in onPause under the same TAG, so page
		// timing starts and stops with the screen's time in the foreground.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(ShopShowActivity.this);
	}

	@Override
	protected void onPause() {
		// Loading is stopped before the analytics session for the page is closed.
		mWebView.stopLoading();
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(ShopShowActivity.this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			mWebView.stopLoading();
			finish();
		} else if (v == layoutEdit) {
			// The edit screen gets the shop URL and the SHOP_ID extra under request code 200,
			// which onActivityResult checks.
			Intent intent = new Intent(ShopShowActivity.this, ShopEditActivity.class);
			intent.putExtra("SHOP_URL", root);
			intent.putExtra("SHOP_ID", shopId);
			startActivityForResult(intent, 200);
		} else if (v == btnSave) {
			// 分享
			ShareDialog dialog = new ShareDialog(this, null, new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					System.out.println(arg0.getName() + "onError");
					// Share errors are only logged with the platform name and the error message;
					// success and cancel also show a toast.
					LogUtil.i("ShareDialog", "分享失败" + arg0.getName() + ",,," + arg2.getMessage());

				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					System.out.println(arg0.getName() + "onSuccess");
					ToastUtil.showMessage(ShopShowActivity.this, "分享成功");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					System.out.println(arg0.getName() + "onCancel");
					ToastUtil.showMessage(ShopShowActivity.this, "用户取消");
				}
			}, false);
			// Unlike ProductShowActivity, the dialog gets false as its last argument and is given
			// the shop details rather than a product.
			dialog.setShopDetailInfo(shopInfo);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 200 reloads, so a cancelled edit leaves the page as
		// it was.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			mWebView.reload();
		}
	}

}
