/*
 * Shows a bottom-styled dialog of share targets for either a shop or a product. Each button tap
 * builds a caption from the shop or product info stored earlier and hands it to ShareUtil with the
 * platform listener, or copies it to the clipboard, and then closes the dialog. The BaseDialog
 * hooks set up the layout, find the views and attach the listeners, and initListeners uses the
 * buttons assigned in initViews, so initViews must run first. Call setShopDetailInfo or
 * setProductInfo before any share tap that matches isProduct, because the handlers read fields of
 * info or pInfo directly.
 */
package com.cyneren.android.weidian.widget.dialog;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.BaseDialog;

public class ShareDialog extends BaseDialog implements View.OnClickListener
{
    private static String TAG = ShareDialog.class.getSimpleName();


    private Activity mContext;

    private ShareContent mShareContent;

    /**
     * Chooses the branch in onClick: true reads pInfo, false reads info. It is fixed when the
     * dialog is built.
     */
    private boolean isProduct;

    private Button btnShareWeibo;
    private Button btnShareTencent;
    private Button btnShareQzone;
    private Button btnShareWechat;
    private Button btnShareWechatMoment;
    private Button btnShareShortMessage;
    private Button btnShareEmail;
    private Button btnShareCancel;

    private Button btnCopy;

    private PlatformActionListener pListener;

    /**
     * 点击dialog以外的像素消失
     */
    private View mDialogClickDismissView;
    /**
     * Listener for the area outside the dialog. When the caller passes null it is this dialog, so
     * an outside tap reaches onClick, matches no button and only dismisses.
     */
    private View.OnClickListener mOnClickListener;

    private ImageView mItemImage;
    private TextView mItemName;
    private TextView mItemPrices;

    private ShopDetailInfo info;

    private ProductInfo pInfo;

    /**
     * The older android.text ClipboardManager, fetched in init from the "clipboard" system
     * service; copyUrl writes to it.
     */
    ClipboardManager clipboard;
    public void setShopDetailInfo(ShopDetailInfo info){
        this.info=info;
    }

    public void setProductInfo(ProductInfo info){
        this.pInfo=info;
    }

    /**
     * 分享描述信息
     */
    public static class ShareContent{
        public String title;
        public String productName;
        public double price;
        public String text;
        public String imageUrl;
        public String url;
    }

    public ShareDialog(Activity context){
        // Shop mode with no outside-tap listener and no platform listener, so ShareUtil receives a
        // null listener.
        this(context, null, null, false);
    }

    public ShareDialog(Activity context, View.OnClickListener clickListener, PlatformActionListener pListener, boolean isProduct)
    {
        super(context, R.style.MyDialogStyleBottom);
        // init runs after the BaseDialog constructor has taken the bottom style; isProduct is set
        // only once init returns.
        init(context, clickListener, pListener);
        this.isProduct = isProduct;
    }

    private void init(Activity context, View.OnClickListener clickListener, PlatformActionListener pListener){
        mContext = context;
        mOnClickListener = (clickListener == null ? this : clickListener);
        this.pListener = pListener;
        clipboard=(ClipboardManager) mContext.getSystemService("clipboard");
    }



    @Override
    public void initLayouts()
    {
        setContentView(R.layout.layout_share);
    }

    public void setShareContent(ShareContent shareContent){
        mShareContent = shareContent;
    }

    @Override
    public void initViews()
    {
        mDialogClickDismissView = findViewById(R.id.dialog_click_dismiss_view);

        btnShareWeibo = (Button) findViewById(R.id.btn_shareWeibo);
        btnShareTencent = (Button) findViewById(R.id.btn_shareTencent);
        btnShareQzone = (Button) findViewById(R.id.btn_shareQZone);
        btnShareWechat = (Button) findViewById(R.id.btn_shareWechat);
        btnShareWechatMoment = (Button) findViewById(R.id.btn_shareWechatMoments);
        btnShareShortMessage = (Button) findViewById(R.id.btn_shortMessage);
        btnShareEmail = (Button) findViewById(R.id.btn_email);
        btnShareCancel = (Button) findViewById(R.id.dialog_cancel_btn);

        btnCopy=(Button) findViewById(R.id.btn_copy);
    }



    @Override
    public void show()
    {
        super.show();
        initDatas();
    }

    private void initDatas()
    {

    }

    @Override
    public void initListeners()
    {
        btnShareTencent.setOnClickListener(this);
        btnShareWeibo.setOnClickListener(this);
        btnShareQzone.setOnClickListener(this);
        btnShareWechat.setOnClickListener(this);
        btnShareWechatMoment.setOnClickListener(this);
        btnShareEmail.setOnClickListener(this);
        btnShareShortMessage.setOnClickListener(this);
        btnShareCancel.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        // Only the outside view uses mOnClickListener, so a caller's listener can handle outside
        // taps while every button still goes to this dialog's onClick.
        mDialogClickDismissView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onClick(View v)
    {
        if(!isProduct)//分享店铺
            showShop(v);
        else//分享商品
            showProduct(v);
        // Runs after every tap, so cancel, copy and outside taps also close the dialog.
        dismiss();
    }


    private void showShop(View v){
        if(v == btnShareTencent){
            // Tencent gets the shop title, the shop link, a fixed caption and the shop picture as
            // separate arguments.
            ShareUtil.tencentShare(mContext,info.shop_title,info.url_item,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ",info.pic_path,pListener);
        }

        else if(v == btnShareWeibo){
               // Weibo takes one text: the caption with the shop title inserted and the link added
               // at the end.
               ShareUtil.sinaShare(mContext,"这是我的微店"+info.shop_title+" ，本店诚信经营，欢迎大家常来逛逛呐~ "+info.url_item,
                info.pic_path,pListener);
        }

        else if(v == btnShareQzone)
            ShareUtil.qqZoneAppShare(mContext,info.shop_title,info.url_item,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ",info.pic_path,
                info.shop_title,info.url_item,pListener);

        else if(v == btnShareWechat)
            ShareUtil.wechatShare(mContext,info.shop_title,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ ",info.pic_path,info.url_item,pListener);

        else if(v == btnShareWechatMoment){
            // For Moments the link is added to the caption text and is also passed as its own
            // argument.
            ShareUtil.wechatMomentShare(mContext,info.shop_title,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ "+info.url_item,info.pic_path,info.url_item,pListener);

        }

        else if(v == btnShareShortMessage)
            ShareUtil.smmShare(mContext,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ "+info.url_item,info.pic_path,pListener);
        else if(v == btnShareEmail)
            ShareUtil.emailShare(mContext,info.shop_title,"这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ "+info.url_item,info.pic_path,pListener);
        else if(v == btnCopy) {
            // Copies the caption plus the shop link, then confirms with a toast.
            copyUrl("这是我的微店 ，本店诚信经营，欢迎大家常来逛逛呐~ " + info.url_item);
            ToastUtil.showMessage(mContext, "已经复制至剪贴板");
        }
    }


    private void showProduct(View v)
    {

        if(v == btnShareTencent){
            // The product branch follows the same per-platform layout as the shop branch, using
            // the product title, link and image.
            ShareUtil.tencentShare(mContext,pInfo.title,pInfo.url_item,"这个商品棒棒哒，推荐给你!",pInfo.img,pListener);
        }

        else if(v == btnShareWeibo)
            ShareUtil.sinaShare(mContext, "这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item, pInfo.img, pListener);

        else if(v == btnShareQzone)
            ShareUtil.qqZoneAppShare(mContext,"这个商品棒棒哒，推荐给你:",pInfo.url_item,pInfo.title,pInfo.img,
                    pInfo.title,pInfo.url_item,pListener);

        else if(v == btnShareWechat)
            ShareUtil.wechatShare(mContext, pInfo.title, "这个商品棒棒哒，推荐给你!", pInfo.img, pInfo.url_item, pListener);

        else if(v == btnShareWechatMoment){
            // Unlike the shop version, the Moments caption here does not repeat the link.
            ShareUtil.wechatMomentShare(mContext,pInfo.title,"这个商品棒棒哒，推荐给你!",pInfo.img,pInfo.url_item,pListener);

        }

        else if(v == btnShareShortMessage)
            ShareUtil.smmShare(mContext, "这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item, pInfo.img, pListener);
        else if(v == btnShareEmail)
            ShareUtil.emailShare(mContext, pInfo.title, "这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item, pInfo.img, pListener);
        else if(v == btnCopy){
            // Copies the caption with the product title and link, then confirms with a toast.
            copyUrl("这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item);
            ToastUtil.showMessage(mContext, "已经复制至剪贴板");
        }
    }

    private void copyUrl(String url){
        // Replaces whatever text the clipboard held before.
        clipboard.setText(url);
    }
}
