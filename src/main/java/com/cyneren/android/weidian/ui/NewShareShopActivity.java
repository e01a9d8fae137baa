/*
 * Shares the user's own shop: a ShopDetailInfo is read from the launching intent, and each
 * platform click combines its shop title, link and picture with a fixed welcome sentence before
 * calling ShareUtil. Clicks are dispatched in onClick by comparing view references, and every
 * share call reports back to one PlatformActionListener. findViews depends on the layout set in
 * initContext, and setListeners on the buttons findViews fills.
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
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.util.HashMap;

public class NewShareShopActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btnBack;
    private Button btnShareQzone, btnShareTencent, btnShareWechat,
            btnShareWechatMoment, btnShareWeibo, btnCopy;
    // 剪贴板
    ClipboardManager clipboard;

    /**
     * Holds the shop read from the SHOPSHARE extra; every share and copy branch in onClick reads
     * its fields.
     */
    private ShopDetailInfo info;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_share);
        ShareSDK.initSDK(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // url_item is read on the next line for logging, so a missing extra fails as soon as the
        // screen starts rather than at the first click.
        info = (ShopDetailInfo) getIntent().getSerializableExtra("SHOPSHARE");

        LeeLogUtil.i("BaseActivity", "获取数据为：" + info.url_item);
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
        return "分享您的店铺";
    }

    /**
     * Errors are only written to the log; success and cancellation each show a toast to the user.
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
            ToastUtil.showMessage(NewShareShopActivity.this, "分享成功");

        }

        @Override
        public void onCancel(Platform paramPlatform, int paramInt) {
            System.out.println(paramPlatform.getName() + "onCancel");
            ToastUtil.showMessage(NewShareShopActivity.this, "用户取消");

        }
    };

    @Override
    public void onClick(View paramView) {
        if (paramView == btnShareTencent) {
            // QQ, QZone and WeChat chat all get shop_title as title, url_item as link, pic_path as
            // image and the welcome sentence as body text.
            ShareUtil.tencentShare(this, info.shop_title, info.url_item,
                    "这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ", info.pic_path,
                    pListener);
        } else if (paramView == btnShareWeibo) {
            // Weibo's single body splices the shop title in after 这是我的微店 and appends the link, so
            // shop Tea with link U posts 这是我的微店Tea ，本店诚信经营，欢迎大家常来逛逛呐~ U.
            ShareUtil.sinaShare(this, "这是我的微店" + info.shop_title
                            + " ，本店诚信经营，欢迎大家常来逛逛呐~ " + info.url_item, info.pic_path,
                    pListener);
        } else if (paramView == btnShareQzone) {
            // The site name and site address are fixed literals, the same as on the product
            // screen, not values from the shop.
            ShareUtil.qqZoneAppShare(this, info.shop_title, info.url_item,
                    "这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ", info.pic_path, "示例商店",
                    "http://www.shop.example/", pListener);
        } else if (paramView == btnShareWechat) {
            ShareUtil.wechatShare(this, info.shop_title, "这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ",
                    info.pic_path, info.url_item, pListener);
        } else if (paramView == btnShareWechatMoment) {
            // Unlike the WeChat chat call, Moments also appends url_item to the body text besides
            // passing it as the link.
            ShareUtil.wechatMomentShare(this, info.shop_title, "这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ "
                    + info.url_item, info.pic_path, info.url_item, pListener);
        } else if (paramView == btnCopy) {
            // The copied text leaves out the shop title: it is the welcome sentence followed
            // directly by url_item.
            copyUrl("这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ " + info.url_item);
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
        clipboard.setText(pText);
    }

    @Override
    public void onBackPressed() {
        // The on-screen back button routes here too, so it and the hardware key close the screen
        // the same way.
        super.onBackPressed();
        finish();
    }
}
