/*
 * Shows a web page in a WebView, taking the address and title from the launching intent's url and
 * title extras. onCreate sets the layout, findViews configures the WebView and its two clients,
 * and only then is the URL loaded. The chrome client drives a percentage progress view and reveals
 * the WebView at 100%. The view client routes links, reports load errors as toasts and turns
 * images back on when a page finishes. Lifecycle methods report page start and end to Umeng
 * analytics and stop loading when the screen is paused or closed.
 */
package com.cyneren.android.weidian.ui.message;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;

@SuppressWarnings("deprecation")
/**
 * 网页展示页面
 */
public class WebShowActivity extends Activity implements OnClickListener {

    private String mUrl = "http://www.baidu.com/";
    private static String TAG = WebShowActivity.class.getSimpleName();
    private WebView mWebView;
    private TextView mTextViewProgress;
    private FrameLayout mFrameLayoutProgress;
    private ImageButton btnBack;
    /**
     * Only read in findViews; when true the page is laid out as a single column.
     */
    private boolean isSingle = false;
    private TextView textViewTitle;
    private String title;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature is requested before setContentView, because Android requires window
        // features to be requested before content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.webview_page);
        title = getIntent().getStringExtra("title");
        // Replaces the field's initial value with the intent extra.
        mUrl = getIntent().getStringExtra("url");
        findViews();
        // findViews must run first so that mWebView exists and its settings and clients apply to
        // this load.
        mWebView.loadUrl(mUrl);
    }

    /**
     * 初始化布局
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
        mWebView = (WebView) findViewById(R.id.webkitWebView);
        mFrameLayoutProgress = (FrameLayout) findViewById(R.id.frameLayoutProgress);
        mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);
        textViewTitle = (TextView) findViewById(R.id.tv_title);
        textViewTitle.setText(title);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (isSingle) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 只显示web页面
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//禁用出缓存
        // Images stay blocked while the page loads and are unblocked in onPageFinished, so text
        // appears before images are fetched.
        webSettings.setBlockNetworkImage(true);// 禁止加载图片
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int progress) {
                mTextViewProgress.setText(progress + "%");
                // At 100% the progress overlay is hidden and the WebView is made visible.
                if (progress == 100) {
                    mFrameLayoutProgress.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        final Activity activity = this;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(
                        activity,
                        "Oh no! " + description,
                        Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is handled here and true is returned, so the WebView never navigates
                // on its own: a URL ending in user.php closes the screen, mailto: and tel: go to
                // an outside app, and anything else loads in this WebView.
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
                // Lifts the image block set in findViews once the page is done.
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);// 用于 Session 时长统计
    }

    @Override
    protected void onPause() {
        // Stops any load in progress before pausing, then ends the analytics page and session
        // started in onResume.
        mWebView.stopLoading();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            mWebView.stopLoading();
            finish();
        }

    }

    /**
     * 回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the page only for request code 200 with a success result.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            mWebView.reload();
        }
    }

}
