/*
 * After a product is published, this screen lets the user share it to several platforms through
 * ShareUtil, copy a recommendation with its URL to the clipboard, preview it, or start another
 * listing. The product arrives under the "product" extra. initContext initialises ShareSDK and the
 * clipboard before any click can use them. Every share passes the same pListener, which shows a
 * toast on success and on cancel but only logs errors.
 */
package com.cyneren.android.weidian.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.ProductShowActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.util.HashMap;

/**
 * 成功后商品分享
 */
public class NewPublishProductSucessActivity extends BaseActivity implements View.OnClickListener {

	private Button btnCancel;
	private Button btnShareTencent, btnShareWeibo;
	private Button btnShareWechat, btnShareWechatMoment;
	private Button btnShareQzone;
	private Button btnCopy;
	private LinearLayout btn_goAdd, btn_pre;
	private ProductInfo pInfo;
	
	/**
	 * This is the older text-only android.text.ClipboardManager, taken from the system service in
	 * initContext; copyUrl depends on it being set.
	 */
	@SuppressWarnings("deprecation")
	ClipboardManager clipboard;


	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_publishproductsucess);
		//初始化 分享sdk
		ShareSDK.initSDK(this);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The key is "product", not "PRODUCTSHARE", so callers must use this name. Every click
		// handler reads title, url_item and img from this object without a null check.
		pInfo = (ProductInfo)getIntent().getSerializableExtra("product");
	}

	@Override
	protected void findViews() {

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setVisibility(View.VISIBLE);

		btnShareWeibo = (Button) findViewById(R.id.btn_shareWeibo);
		btnShareTencent = (Button) findViewById(R.id.btn_shareTencent);
		btnShareQzone = (Button) findViewById(R.id.btn_shareQZone);
		btnShareWechat = (Button) findViewById(R.id.btn_shareWechat);
		btnShareWechatMoment = (Button) findViewById(R.id.btn_shareWechatMoments);
		btnCopy = (Button) findViewById(R.id.btn_copy);
		btn_pre = (LinearLayout) findViewById(R.id.btn_pre);
		btn_goAdd = (LinearLayout) findViewById(R.id.btn_goAdd);

	}

	@Override
	protected void setListeners() {
		btnCancel.setOnClickListener(this);
		btnShareTencent.setOnClickListener(this);
		btnShareWeibo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnShareWechat.setOnClickListener(this);
		btnShareWechatMoment.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		btn_goAdd.setOnClickListener(this);

	}

	@Override
	protected void logic() {

	}
	@Override
	protected String initTitleText() {
		return null; 
}

	@Override
	public void onClick(View v) {
		if (v == btnShareTencent) {
			// Each ShareUtil helper takes the title, URL, text and image in its own order, so
			// check its signature before you reorder these arguments.
			ShareUtil.tencentShare(this, pInfo.title, pInfo.url_item, "这个商品棒棒哒，推荐给你!", pInfo.img, pListener);
		} else if (v == btnShareWeibo) {
			ShareUtil.sinaShare(this, ("这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item), pInfo.img, pListener);
		} else if (v == btnShareQzone) {
			ShareUtil.qqZoneAppShare(this, "这个商品棒棒哒，推荐给你:", pInfo.url_item, pInfo.title, pInfo.img, pInfo.title, pInfo.url_item, pListener);
		} else if (v == btnShareWechat) {
			ShareUtil.wechatShare(this, pInfo.title, "这个商品棒棒哒，推荐给你!", pInfo.img, pInfo.url_item, pListener);
		} else if (v == btnShareWechatMoment) {
			ShareUtil.wechatMomentShare(this, pInfo.title, "这个商品棒棒哒，推荐给你!", pInfo.img, pInfo.url_item, pListener);
		} else if (v == btnCopy) {
			// The copied text holds the product title and its URL as well as the recommendation.
			copyUrl("这个商品棒棒哒，推荐给你:" + pInfo.title + ",地址：" + pInfo.url_item);
			ToastUtil.showMessage(this, "已经复制至剪贴板");
		}else if (v == btn_pre){
			toShow();
			
		}else if (v == btn_goAdd){
			// This screen finishes after starting a fresh publish screen, so Back does not return
			// here.
			startActivity(new Intent(this, NewPublishProductActivity.class));
			finish();
		}else if (v == btnCancel){
			// Cancel goes through onBackPressed so it takes the same path as the system Back key.
			onBackPressed();
		}
	}
	
	 private PlatformActionListener pListener = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable err) {
				System.out.println( platform.getName()+ "onError" );
				LogUtil.i("ShareDialog", "分享失败" + platform.getName() + ",,," + err.getMessage());
				
				
			}
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				System.out.println( platform.getName()+ "onSuccess" );
		    	ToastUtil.showMessage(NewPublishProductSucessActivity.this,"分享成功");
				
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				System.out.println( platform.getName()+ "onCancel" );
				ToastUtil.showMessage(NewPublishProductSucessActivity.this,"用户取消");
			}
		};

		/**
		 * The preview gets the id, the URL as NAME, the whole product as PRODUCT, HTML false and a
		 * fixed title. defaultUpanim then finishes this screen, so the preview replaces it.
		 */
		private void toShow() {
			Intent intent = new Intent(this, ProductShowActivity.class);
			intent.putExtra("PRODUCT_ID", pInfo.product_id);
    	    intent.putExtra("HTML", false);
    	    intent.putExtra("NAME", pInfo.url_item);
    	    Bundle b = new Bundle(); //Bundle主要用来传递数据（以键值对的形式存储的）
    	    b.putSerializable("PRODUCT", pInfo);//设置所传递数据
    	    intent.putExtras(b);
    	    intent.putExtra("TITLE", "宝贝预览");
			startActivity(intent);
			defaultUpanim();
		}
	/**
	 * 复制网址
	 */
	private void copyUrl(String paramStr) {
		clipboard.setText(paramStr);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Unlike the helper of the same name on the QR screen, this one also finishes the activity
	 * after setting the slide animation.
	 */
	private void defaultUpanim() {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}
	


}
