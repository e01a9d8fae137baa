/*
 * A bottom-anchored share sheet. BaseDialog's hooks inflate the share layout, look up the share,
 * copy, cancel and backdrop views, and route all their clicks to onClick. onClick first forwards
 * the click to an external listener if one was given. It then performs the share that matches the
 * button, using the ShareAppInfo set through setShopDetailInfo, and finally dismisses the dialog,
 * so every click, including cancel and the backdrop, closes it. The PlatformActionListener is
 * handed unchanged to each share call as its result callback.
 */
package com.cyneren.android.weidian.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.BaseDialog;

public class ShareAppDialog extends BaseDialog implements View.OnClickListener{
	 private static String TAG = ShareAppDialog.class.getSimpleName();
	 private Activity mContext;
	    /**
	     * Holds either the caller's listener or this dialog itself; onClick compares it against
	     * this so it does not call itself recursively.
	     */
	    private View.OnClickListener mOnClickListener;
	    private TextView mItemName;
	    private TextView mItemPrices;
	    private ImageView mItemImage;
	    private Button btnShareWechat;
	    private Button btnShareWechatMoment;
	    private Button btnShareEmail, btnShareShortMessage, btnShareCancel, btnCopy;
	    private Button btnShareQzone;
	    private Button btnShareWeibo;
		private Button btnShareTencent;
		/**
		 * showShop reads this without a null check, so setShopDetailInfo must be called before any
		 * share or copy button is clicked.
		 */
		private ShareAppInfo info;
	    
	    private ShareContent mShareContent;
	    protected DisplayImageOptions options;
	    protected ImageLoader mImageLoader;
	    ClipboardManager clipboard;
	    private View mDialogClickDismissView;
	    private PlatformActionListener pListener;
	public ShareAppDialog(Activity context) {
		this(context, null, null);
	}
	public ShareAppDialog(Activity context, View.OnClickListener clickListener, PlatformActionListener pListener) {
		super(context, R.style.MyDialogStyleBottom);
		init(context, clickListener, pListener);
	}
	public void setShopDetailInfo(ShareAppInfo info){
		this.info = info;
	}
	private void init(Activity context, View.OnClickListener clickListener, PlatformActionListener pListener) {
		mContext = context;
		// The one-argument constructor passes null here, which leaves only the built-in share
		// handling.
		mOnClickListener = (clickListener == null) ? this : clickListener;
		this.pListener = pListener;
		clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// Image display options that cache in memory and on disk and show a default drawable on
		// failure; mImageLoader is the library's shared singleton.
		options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.defult_img)
			.resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		mImageLoader = ImageLoader.getInstance();
	}
    @Override
	public void initLayouts() {
		setContentView(R.layout.layout_share);
	}
	public void setShareContent(ShareContent shareContent){
		mShareContent = shareContent;
	}
	@Override
	public void initViews() {
		mDialogClickDismissView = findViewById(R.id.dialog_click_dismiss_view);
		btnShareWeibo = (Button)findViewById(R.id.btn_shareWeibo);
		btnShareTencent = (Button)findViewById(R.id.btn_shareTencent);
		btnShareQzone = (Button)findViewById(R.id.btn_shareQZone);
		btnShareWechat = (Button)findViewById(R.id.btn_shareWechat);
		btnShareWechatMoment = (Button)findViewById(R.id.btn_shareWechatMoments);
		btnShareShortMessage = (Button)findViewById(R.id.btn_shortMessage);
		btnShareEmail = (Button)findViewById(R.id.btn_email);
		btnShareCancel = (Button)findViewById(R.id.dialog_cancel_btn);
		btnCopy = (Button)findViewById(R.id.btn_copy);
	}

	@Override
	public void show() {
		super.show();
		initDatas();
	}
	private void initDatas() {
	}

	/**
	 * Relies on initViews having run, since these button fields are null until then.
	 */
	@Override
	public void initListeners() {
		btnShareTencent.setOnClickListener(this);
		btnShareWeibo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnShareWechat.setOnClickListener(this);
		btnShareWechatMoment.setOnClickListener(this);
		btnShareEmail.setOnClickListener(this);
		btnShareShortMessage.setOnClickListener(this);
		btnShareCancel.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
		mDialogClickDismissView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// An external listener runs before the share and before dismissal, so the dialog is still
		// showing when it is called.
		if (mOnClickListener != this) mOnClickListener.onClick(v);
		showShop(v);
		dismiss();
	}
	/**
	 * Matches the clicked view by identity. The cancel button and the backdrop match no branch and
	 * fall through to dismissal.
	 */
	private void showShop(View v) {
		if (v == btnShareTencent) {
			ShareUtil.tencentQQAppShare(mContext, info.title, info.titleUrl, info.text, info.imageUrl, pListener);
		} else if (v == btnShareWeibo) {
			// Several targets get the message and link joined directly, e.g. text "Try it!" and
			// link "u" give "Try it!u" with no separator.
			ShareUtil.sinaAppShare(mContext, info.text+info.titleUrl, info.imageUrl, pListener);
		} else if (v == btnShareQzone) {
			ShareUtil.qqZoneAppShare(mContext, info.title, info.titleUrl, info.text, info.imageUrl, info.site, info.siteUrl, pListener);
		} else if (v == btnShareWechat) {
			ShareUtil.wechatAppShare(mContext, info.title, info.text, info.imageUrl, info.siteUrl, pListener);
		} else if (v == btnShareWechatMoment) {
			// text is passed as both the title and the text argument of this share.
			ShareUtil.wechatMomentAppShare(mContext, info.text, info.text, info.imageUrl, info.siteUrl, pListener);
		} else if (v == btnShareShortMessage) {
			ShareUtil.smmAppShare(mContext, info.text+info.titleUrl, "", pListener);
		} else if (v == btnShareEmail) {
			ShareUtil.emailAppShare(mContext, info.title, info.text+info.titleUrl, info.imageUrl, pListener);
		} else if (v == btnCopy) {
			copyUrl(info.text+info.titleUrl);
			ToastUtil.showMessage(mContext, "已经复制至剪贴板");
		}
	}
	private void copyUrl(String text){
		clipboard.setText(text);
	}
	
	/**
	 * Plain public-field holder for one share's title, link, text, image, product name and price,
	 * stored by setShareContent.
	 */
	public static class ShareContent{
    	public String title;
    	public String url;
    	public String text;
    	public String imageUrl;
    	public String productName;
    	public double price;
    	
    }

}
