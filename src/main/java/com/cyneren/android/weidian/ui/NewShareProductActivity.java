/*
 * Shares one product: a ProductInfo is read from the launching intent, and each platform click
 * builds its message from the product's title, link and image plus a fixed recommendation slogan
 * before calling ShareUtil. Views, click dispatch by view reference and the single
 * PlatformActionListener follow the same pattern as the app-sharing screen. findViews depends on
 * the layout set in initContext, and setListeners on the buttons findViews fills.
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
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.util.HashMap;

public class NewShareProductActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btnBack;
    private Button btnShareQzone, btnShareTencent, btnShareWechat,
            btnShareWechatMoment, btnShareWeibo, btnCopy;
    // 剪贴板
    ClipboardManager clipboard;

    /**
     * Set only from the PRODUCTSHARE extra; onClick dereferences it on every share or copy press,
     * so the caller must put a ProductInfo under that key.
     */
    private ProductInfo pInfo;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_share);
        ShareSDK.initSDK(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The cast throws ClassCastException if the extra holds some other Serializable type.
        pInfo = (ProductInfo) getIntent().getSerializableExtra("PRODUCTSHARE");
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
        return "分享您的宝贝";
    }

    /**
     * Shared by all five share buttons; errors are only logged with the platform name and
     * exception message, while success and cancellation each show a toast.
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
            ToastUtil.showMessage(NewShareProductActivity.this, "分享成功");

        }

        @Override
        public void onCancel(Platform paramPlatform, int paramInt) {
            System.out.println(paramPlatform.getName() + "onCancel");
            ToastUtil.showMessage(NewShareProductActivity.this, "用户取消");

        }
    };

    @Override
    public void onClick(View paramView) {
        if (paramView == btnShareTencent) {
            // QQ receives the product title as title, url_item as link, the slogan as body text
            // and img as picture.
            ShareUtil.tencentShare(this, pInfo.title, pInfo.url_item, "这个商品棒棒哒，推荐给你!",
                    pInfo.img, pListener);
        } else if (paramView == btnShareWeibo) {
            // Weibo takes a single body, so title and link are folded into it: a product titled
            // Tea with link U posts 这个商品棒棒哒，推荐给你:Tea,地址：U.
            ShareUtil.sinaShare(this, "这个商品棒棒哒，推荐给你" + ":" + pInfo.title
                            + ",地址：" + pInfo.url_item, pInfo.img,
                    pListener);
        } else if (paramView == btnShareQzone) {
            // QZone receives the slogan in the title slot and the product title as body text, plus
            // a fixed site name and site address for the source line.
            ShareUtil.qqZoneAppShare(this, "这个商品棒棒哒，推荐给你:", pInfo.url_item,
                    pInfo.title, pInfo.img, "示例商店", "http://www.shop.example/",
                    pListener);
        } else if (paramView == btnShareWechat) {
            // The WeChat chat and Moments calls take identical arguments; only the ShareUtil
            // method differs.
            ShareUtil.wechatShare(this, pInfo.title, "这个商品棒棒哒，推荐给你!",
                    pInfo.img, pInfo.url_item, pListener);
        } else if (paramView == btnShareWechatMoment) {
            ShareUtil.wechatMomentShare(this, pInfo.title, "这个商品棒棒哒，推荐给你!",
                    pInfo.img, pInfo.url_item, pListener);
        } else if (paramView == btnCopy) {
            // Builds exactly the Weibo body, so pasted and posted text read alike.
            copyUrl("这个商品棒棒哒，推荐给你" + ":" + pInfo.title + ",地址："
                    + pInfo.url_item);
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
        // The on-screen back button in onClick routes here as well, so both ways out close the
        // screen the same way.
        super.onBackPressed();
        finish();
    }
}
