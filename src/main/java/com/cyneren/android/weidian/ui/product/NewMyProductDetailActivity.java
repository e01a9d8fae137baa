package com.cyneren.android.weidian.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.ProductShowActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.req.PublishProductReq;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ShareUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的商品分享页面
 */
public class NewMyProductDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btnShareTencent, btnShareWeibo, btnShareQzone,
			btnShareWechat, btnShareWechatMoment, btnCopy, btn_preview,
			btn_edit, btn_del, btn_down, btn_up, btn_qr;
	private ImageButton btnClose;
	private ProductInfo pInfo;
	private Button btn_temp;
	private String shopId;
	/**
	 * Holds the product's current state (1 on sale, 0 off sale); it stays 1 when no product
	 * arrives, so findViews then shows the on-sale layout.
	 */
	private int doPublished=1;
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_myproductdetail);
		ShareSDK.initSDK(this);
		// The clipboard field is declared further down and must be set here, before any copy click
		// reaches copyUrl.
		clipboard=(android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		pInfo = (ProductInfo) getIntent().getSerializableExtra("PRODUCT");
		preferenceUtil = new PreferenceUtil(this);
		shopId = preferenceUtil.getUserId();
		if(pInfo!=null){
			doPublished=pInfo.published;
			LeeLogUtil.i("BaseActivity", "商品的状态为："+doPublished);
		}
		


	}

	@Override
	protected void findViews() {
		btn_temp=(Button) findViewById(R.id.btn_temp);
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnShareWeibo = (Button) findViewById(R.id.btn_shareWeibo);
		btnShareTencent = (Button) findViewById(R.id.btn_shareTencent);
		btnShareQzone = (Button) findViewById(R.id.btn_shareQZone);
		btnShareWechat = (Button) findViewById(R.id.btn_shareWechat);
		btnShareWechatMoment = (Button) findViewById(R.id.btn_shareWechatMoments);
		btnCopy = (Button) findViewById(R.id.btn_copy);

		btn_preview = (Button) findViewById(R.id.btn_preview);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_qr = (Button) findViewById(R.id.btn_qr);
		
		//根据商品的状态设置按钮是否隐藏
		if(doPublished==1){
			LeeLogUtil.i("BaseActivity", "跳转的是在售状态");
			btn_up.setVisibility(View.GONE);
			btn_temp.setVisibility(View.VISIBLE);
			
		}
		if(doPublished==0){
			LeeLogUtil.i("BaseActivity", "跳转的是下架状态");
			btn_down.setVisibility(View.GONE);
			btn_temp.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void setListeners() {

		btnClose.setOnClickListener(this);
		btnShareTencent.setOnClickListener(this);
		btnShareWeibo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnShareWechat.setOnClickListener(this);
		btnShareWechatMoment.setOnClickListener(this);
		btnCopy.setOnClickListener(this);

		btn_preview.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_down.setOnClickListener(this);
		btn_up.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {

		return null;
	}

	// 添加一个分享监听
	private PlatformActionListener pListener = new PlatformActionListener() {
		public void onError(Platform platform, int action, Throwable error) {
			System.out.println(platform.getName() + "onError");
			LogUtil.i("ShareDialog", "分享失败"+platform.getName()+",,,"+error.getMessage());
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			System.out.println(platform.getName() + "onSuccess");
			ToastUtil.showMessage(NewMyProductDetailActivity.this, "分享成功");
		}

		public void onCancel(Platform platform, int action) {
			System.out.println(platform.getName() + "onCancel");
			ToastUtil.showMessage(NewMyProductDetailActivity.this, "用户取消");
		}
	};

	@Override
	public void onClick(View v) {

		// Matches by reference against the fields set in findViews; clicks from any other view
		// fall through and do nothing.
		if (v == btnShareTencent) {

			ShareUtil.tencentShare(this, pInfo.title, pInfo.url_item, "这个商品棒棒哒，推荐给你!",pInfo.img, pListener);

		} else if (v == btnShareWeibo) {

			ShareUtil.sinaShare(this, "这个商品棒棒哒，推荐给你:"+pInfo.title+ ",地址："+ pInfo.url_item, pInfo.img, pListener);

		} else if (v == btnShareQzone) {

			ShareUtil.qqZoneAppShare(this, "这个商品棒棒哒，推荐给你:", pInfo.url_item,pInfo.title, pInfo.img, "示例商城", "http://www.shop.example/", pListener);

		} else if (v == btnShareWechat) {

			ShareUtil.wechatShare(this,pInfo.title, "这个商品棒棒哒，推荐给你!", pInfo.img, pInfo.url_item, pListener);

		} else if (v == btnShareWechatMoment) {

			ShareUtil.wechatMomentShare(this, pInfo.title, "这个商品棒棒哒，推荐给你!", pInfo.img, pInfo.url_item, pListener);

		} else if (v == btnCopy) {

			// The copied text uses the same prefix and title-plus-address format as the Weibo
			// share.
			copyUrl("这个商品棒棒哒，推荐给你:"+pInfo.title+",地址："+pInfo.url_item);
			ToastUtil.showMessage(NewMyProductDetailActivity.this, "已经复制至剪贴板");

		} else if (v == btnClose) {

			onBackPressed();

		} else if (v == btn_preview) {

			toShow();

		} else if (v == btn_edit) {

			toEdit();

		} else if (v == btn_del) {

			toDel();


		} else if (v == btn_down) {

			toDown();

		} else if (v == btn_up) {

			toUp();
		} else if (v == btn_qr) {
			toQr();

		}
	}

	private void toShow() {

		// The product is sent both as an id and serialized whole, and its URL goes under "NAME";
		// defaultUpanim then finishes this screen, so leaving the preview does not come back here.
		Intent intent = new Intent(this, ProductShowActivity.class);
		intent.putExtra("PRODUCT_ID", pInfo.product_id);
		intent.putExtra("HTML", false);
		intent.putExtra("NAME", pInfo.url_item);
		Bundle b = new Bundle();
		b.putSerializable("PRODUCT", pInfo);
		intent.putExtras(b);
		intent.putExtra("TITLE", "宝贝预览");
		startActivity(intent);
		defaultUpanim();

	}

	private void toDel() {
		// Deletion runs only from confirm; cancel is empty, so dismissing the dialog leaves the
		// product untouched.
		TipsDialog.showSelectDialog(activity, "温馨提示", "您确定删除该商品",
				new TipsDialog.DialogClickListener() {
					
					@Override
					public void confirm() {
						ArrayList<String> pIds = new ArrayList<String>();
						pIds.add(pInfo.getProduct_id());
						deleteProducts(pIds);
					}

					@Override
					public void cancel() {

					}
				});
	}

	private void toEdit() {

		// The publish screen is reused for editing, with is_edit set to true and the full product
		// attached; this screen finishes right after.
		Intent intent = new Intent(this, NewPublishProductActivity.class);
		intent.putExtra("PRODUCT_ID", pInfo.product_id);
		intent.putExtra("is_edit", true);
		Bundle b = new Bundle();
		b.putSerializable("PRODUCT", pInfo);
		intent.putExtras(b);
		startActivity(intent);
		defaultUpanim();

	}

	private void toQr() {

		// The QR screen reads the product under "PRODUCTSHARE", not the "PRODUCT" key used by
		// preview and edit, and this screen is not finished.
		Intent intent = new Intent(this, NewProductQrActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("PRODUCTSHARE", pInfo);
		intent.putExtras(b);
		startActivity(intent);

	}

	private void toUp() {

		// Setting 0 tells publshProducts that the product is off sale, so it sends publish=1; for
		// example, tapping up on an off-sale item sends 1.
		doPublished=0;
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(pInfo.product_id);
		publshProducts(ids);
	}

	private void toDown() {
		// Setting 1 marks the product as on sale, so publshProducts sends publish=0 to take it
		// down.
		doPublished=1;
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(pInfo.product_id);
		publshProducts(ids);
	}

	/**
	 * Uses the older android.text ClipboardManager, whose setText is deprecated; the annotation
	 * silences that warning.
	 */
	@SuppressWarnings("deprecation")
	ClipboardManager clipboard;

	private void copyUrl(String str) {
		clipboard.setText(str);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the default back handling, so both the close button and the system back
		// key end this screen.
		finish();

	}

	private void defaultUpanim() {
		// The slide transition is set after startActivity in callers so it applies to the launch;
		// finish then removes this screen from the back stack.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	
	
	// 删除商品
	public void deleteProducts(ArrayList<String> ids) {
		// Without a network the call returns silently, with no toast and no dialog, unlike
		// publshProducts.
		if (!JalvadorUtil.isNetworkAvailable(this)) {
			return;
		}
		// The progress dialog is shown before the request, and each callback dismisses it first.
		showProgressDialog("",this);
		config.deleteProducts(NewMyProductDetailActivity.this, "",
				shopId, ids, new JalvadorAsyncResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// errerMsg is an inherited field checked after the super call; a non-blank
						// value is shown and takes priority over parsing the body.
						super.onSuccess(statusCode, headers, responseBody);
						dismissProgressDialog();
						if (errerMsg != null && !errerMsg.trim().equals("")) {
							ToastUtil.showMessage(
									NewMyProductDetailActivity.this, errerMsg);
						} else {
							try {
								JSONObject childObject = new JSONObject(
										new String(responseBody));
								String status = childObject
										.optString("status");
								// optString yields an empty string when "status" is missing, so a
								// body without it ends in the failure toast.
								if (status.equalsIgnoreCase("success")) {
									ToastUtil.showMessage(
											NewMyProductDetailActivity.this,
											"删除成功");
									NewMyProductDetailActivity.this.finish();
								} else {
									ToastUtil.showMessage(
											NewMyProductDetailActivity.this,
											"删除失败");

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showMessage(NewMyProductDetailActivity.this, "删除失败");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissProgressDialog();
						// Transport failures show the throwable's message as the toast text.
						ToastUtil.showMessage(
								NewMyProductDetailActivity.this,
								error.getMessage());
					}
				});
	}
	
	// 发布下架商品
	public void publshProducts(ArrayList<String> ids) {
		PublishProductReq pReq = new PublishProductReq();
		// doPublished is the state being left: 0 maps to publish 1 (put on sale) and 1 maps to
		// publish 0 (take down); any other value leaves the request's publish field unset.
		if (doPublished == 0) {// 从下架点上架
			pReq.setPublish(1);// 0 下架 ，1上架
		} else if (doPublished == 1) {// 从在售上下架
			pReq.setPublish(0);

		}
		// ids.get(0) needs a non-empty list; both callers pass exactly one product id.
		System.out.println("---->>---:," + ids.get(0).toString());
		// Gson turns the id list into a JSON array string, so one id "123" becomes ["123"], which
		// is sent as the product list.
		String productJson = gson.toJson(ids);
		System.out.println("---->>---:,," + productJson);
		pReq.setProductList(productJson);
		System.out.println("---->>---:" + doPublished + "," + gson.toJson(ids));

		// The dialog is shown before the network check, so the offline branch must dismiss it too.
		showProgressDialog("", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.publishProducts("", shopId, pReq,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissProgressDialog();
							System.out.println("---->>---:" + responseBody);
							if (errerMsg != null && !errerMsg.trim().equals("")) {
								ToastUtil.showMessage(
										NewMyProductDetailActivity.this,
										errerMsg);
							} else {
								try {
									JSONObject childObject = new JSONObject(
											new String(responseBody));
									String status = childObject
											.optString("status");
									// The screen closes only on status "success", in any letter
									// case. On a JSON parse error it stays open with a failure message,
									// and the dialog is already dismissed.
									if (status.equalsIgnoreCase("success")) {
										ToastUtil.showMessage(
												NewMyProductDetailActivity.this,
												"操作成功");
										NewMyProductDetailActivity.this.finish();
									} else {
										ToastUtil.showMessage(
												NewMyProductDetailActivity.this,
												"操作失败");

									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showMessage(NewMyProductDetailActivity.this, "操作失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							dismissProgressDialog();
							ToastUtil.showMessage(
									NewMyProductDetailActivity.this,
									error.getMessage());
						}
					});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}


}
