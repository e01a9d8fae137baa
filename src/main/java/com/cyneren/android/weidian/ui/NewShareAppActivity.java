/*
 * Recommends the app to friends from a screen with a back button, five platform buttons and a copy
 * button. Every click lands in onClick, which matches the clicked view by reference and hands
 * fields of one ShareAppInfo to the matching ShareUtil call. initContext must run before
 * findViews, since findViewById searches the layout it sets, and findViews before setListeners,
 * which dereferences the buttons it fills.
 */
package com.cyneren.android.weidian.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.dialog.ShareAppInfo;

import java.util.HashMap;

public class NewShareAppActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btnBack;
    private Button btnShareQzone, btnShareTencent, btnShareWechat,
            btnShareWechatMoment, btnShareWeibo, btnCopy;
    // 剪贴板
    ClipboardManager clipboard;

    /**
     * Built with the no-argument constructor in initContext and never replaced, so every button
     * reads the same values; nothing is taken from the launching intent.
     */
    private ShareAppInfo info;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_share);
        ShareSDK.initSDK(this);
        info = new ShareAppInfo();
        // The system service is android.content.ClipboardManager, which extends this deprecated
        // android.text type, so the cast succeeds and copyUrl can use the older setText call.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void findViews() {

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        btnShareWeibo = (Button) findViewById(R.id.btn_shareWeibo);
        btnShareTencent = (Button) findViewById(R.id.btn_shareTencent);
        btnShareQzone = (Button) findViewById(R.id.btn_shareQZone);
        btnShareWechat = (Button) findViewById(R.id.btn_shareWechat);
        btnShareWechatMoment = (Button) findViewById(R.id.btn_shareWechatMoments);
        btnCopy = (Button) findViewById(R.id.btn_copy);
    }

    @Override
    protected void setListeners() {

        btnBack.setOnClickListener(this);
        btnShareTencent.setOnClickListener(this);
        btnShareWeibo.setOnClickListener(this);
        btnShareQzone.setOnClickListener(this);
        btnShareWechat.setOnClickListener(this);
        btnShareWechatMoment.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "推荐给好友";
    }

    /**
     * One listener serves all five share buttons: onError only writes the platform name and
     * exception message to the log, while onComplete and onCancel each show a toast to the user.
     */
    private PlatformActionListener pListener = new PlatformActionListener() {
        @Override
        public void onError(Platform paramPlatform, int paramInt,
                            Throwable paramThrowable) {
            System.out.println(paramPlatform.getName() + "onError");
            LogUtil.i(
                    "ShareDialog",
                    "分享失败" + paramPlatform.getName() + ",,,"
                            + paramThrowable.getMessage());
        }

        @Override
        public void onComplete(Platform paramPlatform, int paramInt,
                               HashMap<String, Object> paramHashMap) {
            System.out.println(paramPlatform.getName() + "onSuccess");
            ToastUtil.showMessage(NewShareAppActivity.this, "分享成功");

        }

        @Override
        public void onCancel(Platform paramPlatform, int paramInt) {
            System.out.println(paramPlatform.getName() + "onCancel");
            ToastUtil.showMessage(NewShareAppActivity.this, "用户取消");

        }
    };

    @Override
    public void onClick(View paramView) {
        // Buttons are matched by identity against the fields filled in findViews; a view that
        // matches none of them falls through every branch and nothing happens.
        if (paramView == btnShareTencent) {
            ShareUtil.tencentQQAppShare(this, info.title, info.titleUrl,
                    info.text, info.imageUrl, pListener);
        } else if (paramView == btnShareWeibo) {
            // Weibo takes one string: text immediately followed by titleUrl with no separator, so
            // text T and link U become TU, the same string the copy button puts on the clipboard.
            ShareUtil.sinaAppShare(this, info.text + info.titleUrl,
                    info.imageUrl, pListener);
        } else if (paramView == btnShareQzone) {
            ShareUtil.qqZoneAppShare(this, info.title, info.titleUrl,
                    info.text, info.imageUrl, info.site, info.siteUrl, pListener);
        } else if (paramView == btnShareWechat) {
            // The WeChat chat and Moments calls pass siteUrl as the link, while the QQ and QZone
            // calls pass titleUrl.
            ShareUtil.wechatAppShare(this, info.title, info.text, info.imageUrl,
                    info.siteUrl, pListener);
        } else if (paramView == btnShareWechatMoment) {
            ShareUtil.wechatMomentAppShare(this, info.text, info.text,
                    info.imageUrl, info.siteUrl, pListener);
        } else if (paramView == btnCopy) {
            // Copying needs no network round trip or callback, so the confirmation toast is shown
            // straight away instead of through pListener.
            copyUrl(info.text + info.titleUrl);
            ToastUtil.showMessage(this, "已经复制至剪贴板");

        } else if (paramView == btnBack) {
            onBackPressed();
        }
    }

    /**
     * 复制文本至剪贴板
     */
    @SuppressWarnings("deprecation")
    private void copyUrl(String pText) {
        // Replaces whatever the clipboard held with pText.
        clipboard.setText(pText);
    }

    @Override
    public void onBackPressed() {
        // The on-screen back button in onClick routes here too, so it and the hardware key close
        // the screen the same way.
        super.onBackPressed();
        finish();
    }
}
