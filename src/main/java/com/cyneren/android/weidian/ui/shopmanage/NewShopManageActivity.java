/*
 * Shows a shop's profile and lets the user edit its parts. Each onResume fetches the shop record
 * through getShop and fills the logo, name, authentication state, freight, category, phone, WeChat
 * and location views. The stored authentication status decides which rows can be edited. Most rows
 * open an editor screen for a result. A picked logo goes through a token request, a Qiniu
 * IO.putFile upload and then updateShopLogo. The location is chosen in three chained getArea and
 * showMyDialog rounds, and the cache_*Pos fields record which stage is active.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.activity.index.ShopShowActivity;
import com.cyneren.android.weidian.activity.setting.ShopVerifyFailureActivity;
import com.cyneren.android.weidian.activity.setting.ShopVerifyInfoActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.AreaInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopKefuInfo;
import com.cyneren.android.weidian.req.AreaReq;
import com.cyneren.android.weidian.resp.GetAreaResp;
import com.cyneren.android.weidian.resp.GetShopResp;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.RectangleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener serves every clickable view, and onClick dispatches on the view id. The
 * config, gson and dialog helpers used below are inherited from BaseActivity.
 */
public class NewShopManageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult for the editor screens. onActivityResult here
	 * handles only code 200, the logo picker, and passes every result on to the superclass.
	 */
	public static final int REQUESTCODE_SHOPNAME = 100;
	public static final int REQUESTCODE_SHOPAUTH = 101;
	public static final int REQUESTCODE_SHOPNOTICE = 102;
	public static final int REQUESTCODE_SHOPFREIGHT = 103;
	public static final int REQUESTCODE_SHOPCLASSIFY = 104;
	public static final int REQUESTCODE_SHOPADDRESS = 105;
	public static final int REQUESTCODE_SHOPSERVICEPHONE = 106;
	public static final int REQUESTCODE_SHOPWECHAT = 107;
	public static final int REQUESTCODE_SHOPQR = 108;
	public static final int REQUESTCODE_SHOPBRAND = 109;
	public static final int REQUESTCODECLASS = 5;
	
	private String qiniuToken;
	/**
	 * Static, so every instance of this screen shares one Authorizer. upLoadShopLogo puts the
	 * fresh upload token on it before sendPic hands it to IO.putFile.
	 */
	public static Authorizer auth = new Authorizer();
	private PreferenceUtil mPreference;
	private ImageButton btnBack;
	private ImageButton btnPreview;
	private RelativeLayout shopNameRL;
	private RelativeLayout shopAuthRL;
	private RelativeLayout shopFreightRL;
	private RelativeLayout shopClassifyRL;
	private RelativeLayout shopAddressRL;
	private RelativeLayout shopServicePhoneRL;
	private RelativeLayout shopWeChatRL;
	private RelativeLayout shopQrRL;
	private RelativeLayout shopBrandRL;
	
	private RectangleImageView shopLogo;
	private TextView shopName;
	private TextView shopAuth;
	private TextView shopNotice;
	private TextView shopFreight;
	private TextView shopClassify;
	private TextView shopAddress;
	private TextView shopServicePhone;
	private TextView shopWeChat;
	
	/**
	 * Edit indicator icons next to the name, category and authentication rows. They are shown or
	 * hidden together with the row's enabled state according to the authentication status.
	 */
	private ImageView shopNametttLLs;//修改图标
	private ImageView shopClassifytttLLs;
	private ImageView shopAuthtttLLs;
	 private static final String HEAD_IMG_NAME = "my_head_image.jpg";
	 /**
	  * Lists for the three location levels. showMyDialog fills each one from the server response
	  * when its stage is active, and the click handler and updateShopAddress index them with the
	  * cached positions.
	  */
	 private ArrayList<AreaInfo> provinceInfos;
	 private ArrayList<AreaInfo> cityInfos;
	 private ArrayList<AreaInfo> areaInfos;
	 
	/**
	 * Server ids of the chosen province, city and district, recorded only when the third pick
	 * completes.
	 */
	private int provinceId;
	
	private int cityId;
	
	private int areaId;
	
	/**
	 * A value of -1 means this level has not been picked yet. showMyDialog treats the first level
	 * still at -1 as the current stage, so all three must be reset together before a new selection
	 * starts.
	 */
	private int cache_provincePos = -1;//用来保存你选择的省的position
	
	private int cache_cityPos = -1;//用来保存你选择的市的position
	
	private int cache_areaPos = -1;//用来保存你选择的区县的position
	
	/**
	 * Path of the image to upload. The token callback in upLoadShopLogo reads it, so it must be
	 * set before upLoadShopLogo is called.
	 */
	private String uploadIconPath;
	
	private String mImagePath;
	
	/**
	 * Shop id taken from the launching intent. It is sent with every shop request and handed to
	 * the editor screens.
	 */
	private String shopId;//店铺id
	
	/**
	 * Last shop record from getShop. It stays null until the first successful response, and the
	 * preview, QR and brand rows do nothing while it is null.
	 */
	private ShopDetailInfo shopDetailInfo;
	
	/**
	 * Starts as a plain progress dialog and is later replaced by each area picker dialog.
	 * showMyDialog cancels the current one before creating the next, and onBackPressed cancels
	 * whichever is current.
	 */
	Dialog dialog1 ;
	
	private ImageLoader mImageLoader;
	
	protected DisplayImageOptions options;
	
	private boolean isEdit = false;
	
	@Override
	protected void initContext() {
		// Builds the screen. It also resets the stored sub-category id and name, and
		// updateShopClassify later reads that id. After this reset the id is 0 until another
		// screen stores a new value.
		setContentView(R.layout.new_activity_shopmanage);
		dialog1 = new Dialog(this, R.style.dialog);
		dialog1.setContentView(new ProgressBar(this));
		dialog1.setCanceledOnTouchOutside(true);
		dialog1.setCancelable(false);
		mPreference = new PreferenceUtil(this);
		mPreference.setSSUBCID(0);
		mPreference.setSUBNAME("");
		// This is null when the extra is missing, and null would then be passed to every request
		// and editor screen.
		shopId = getIntent().getStringExtra("SHOP_ID");
		mImageLoader = ImageLoader.getInstance();
		// Logos are cached in memory and on disk. Any EXIF orientation is applied. The rectangle
		// placeholder is shown when the URI is empty or the load fails. The view is cleared before
		// each load, so an old logo does not linger while a new one loads.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.logo_rectangle)
				.showImageOnFail(R.drawable.logo_rectangle)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888).build();
	}

	@Override
	protected void findViews() {
		// The back button is hidden in the shared layout by default, so it is made visible here.
		// The preview action reuses the layout's btn_add button.
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnPreview = (ImageButton) findViewById(R.id.btn_add);
		shopNameRL = (RelativeLayout) findViewById(R.id.shopNameRL);
		shopAuthRL = (RelativeLayout) findViewById(R.id.shopAuthRL);
		shopFreightRL = (RelativeLayout) findViewById(R.id.shopFreightRL);
		shopClassifyRL = (RelativeLayout) findViewById(R.id.shopClassifyRL);
		shopAddressRL = (RelativeLayout) findViewById(R.id.shopAddressRL);
		shopServicePhoneRL = (RelativeLayout) findViewById(R.id.shopServicePhoneRL);
		shopWeChatRL = (RelativeLayout) findViewById(R.id.shopWeChatRL);
		shopQrRL = (RelativeLayout) findViewById(R.id.shopQrRL);
		shopBrandRL = (RelativeLayout) findViewById(R.id.shopBrandRL);
		
		shopLogo = (RectangleImageView) findViewById(R.id.shopLogo);
		shopName = (TextView) findViewById(R.id.shopName);
		shopAuth = (TextView) findViewById(R.id.shopAuth);
		shopFreight = (TextView) findViewById(R.id.shopFreight);
		shopClassify = (TextView) findViewById(R.id.shopClassify);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		shopServicePhone = (TextView) findViewById(R.id.shopServicePhone);
		shopWeChat = (TextView) findViewById(R.id.shopWeChat);
		
		shopNametttLLs = (ImageView) findViewById(R.id.shopNametttLLs);
		shopClassifytttLLs = (ImageView) findViewById(R.id.shopClassifytttLLs);
		shopAuthtttLLs = (ImageView) findViewById(R.id.shopAuthtttLLs);
	}

	@Override
	protected void setListeners() {
		// Every row and button routes to onClick below.
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		shopLogo.setOnClickListener(this);
		shopNameRL.setOnClickListener(this);
		shopAuthRL.setOnClickListener(this);
		shopFreightRL.setOnClickListener(this);
		shopClassifyRL.setOnClickListener(this);
		shopAddressRL.setOnClickListener(this);
		shopServicePhoneRL.setOnClickListener(this);
		shopWeChatRL.setOnClickListener(this);
		shopQrRL.setOnClickListener(this);
		shopBrandRL.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here. onResume calls getShop instead, so the data is refetched each time
	 * the user returns from an editor screen.
	 */
	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "店铺信息";
	}

	@Override
	public void onClick(View v) {
		// Each editor row passes shopId and the currently shown text as "shopData", then opens
		// with a slide animation.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add://店铺预览
			// Preview needs a loaded shop with a non-empty item URL. The whole record is passed as
			// a Serializable, along with the shop id. Otherwise the click only writes a log line.
			if (shopDetailInfo!=null && !TextUtils.isEmpty(shopDetailInfo.url_item)) {
				Intent intent = new Intent(this, ShopShowActivity.class);
				intent.putExtra("HTML", false);
				intent.putExtra("NAME", shopDetailInfo.url_item);
				intent.putExtra("TITLE", "店铺预览");
				Bundle b = new Bundle();
				b.putSerializable("SHOP", shopDetailInfo);
				intent.putExtras(b);
				intent.putExtra("SHOP_ID", shopId);
				startActivity(intent);
				defaultUpanim();
			}else {
				LeeLogUtil.i("BaseActivity", "店铺url可能为空");
			}

			break;
		case R.id.shopFreightRL://运费设置
			// The freight editor gets the currently displayed freight text as its starting value.
			Intent mIntent = new Intent(this, NewShopFreightActivity.class);
			mIntent.putExtra("shopId", shopId);
			mIntent.putExtra("shopData", shopFreight.getText().toString());
			startActivityForResult(mIntent, REQUESTCODE_SHOPFREIGHT);
			defaultUpanim();
			break;
		case R.id.shopLogo: // 店铺Logo
			// Opens the picker in single-select mode with a limit of one image. The result returns
			// under code 200 and is handled in onActivityResult.
			Intent i = new Intent(this, PictureActivity.class);
			i.putExtra("MUTI_CHECK", false);
			i.putExtra("MAX_IMAGE", 1);
			startActivityForResult(i,
					200);
			break;
		case R.id.shopNameRL://修改店铺名称
			mIntent = new Intent(this, NewShopNameActivity.class);
			mIntent.putExtra("shopId", shopId);
			mIntent.putExtra("shopData", shopName.getText().toString());
			startActivityForResult(mIntent, REQUESTCODE_SHOPNAME);
			defaultUpanim();
			break;
		case R.id.shopAuthRL://认证
			// Routes by the stored authentication status. "0" opens the verification form. "1" and
			// "2" do nothing. "3" and "4" both open the failure screen. Any other value also does
			// nothing.
			if(mPreference.getAuth().equals("0")){
				Intent intent = new Intent(this, ShopVerifyInfoActivity.class);
				startActivity(intent);
				defaultUpanim();
			}else if(mPreference.getAuth().equals("1")){
			}else if(mPreference.getAuth().equals("2")){
			}else if(mPreference.getAuth().equals("3")){
				startActivity(new Intent(this, ShopVerifyFailureActivity.class));
				defaultUpanim();
			}else if(mPreference.getAuth().equals("4")){
				startActivity(new Intent(this, ShopVerifyFailureActivity.class));
				defaultUpanim();
			}
			break;
		case R.id.shopClassifyRL://店铺分类
			// The category screen is opened with request code 5 and no extras, and without the
			// slide animation.
			Intent mIntentClassName = new Intent(this, NewShopClassifyActivity.class);
			startActivityForResult(mIntentClassName, REQUESTCODECLASS);
			break;
		case R.id.shopAddressRL://所在地
			// All three cached positions are cleared, so the next showMyDialog starts at the
			// province stage. Id 1 is requested as the parent of the top-level list.
			cache_provincePos = -1;
			cache_cityPos = -1;
			cache_areaPos = -1;
			getArea(1);
			break;
		case R.id.shopServicePhoneRL://联系电话
			mIntent = new Intent(this, NewShopServicePhoneActivity.class);
			mIntent.putExtra("shopId", shopId);
			mIntent.putExtra("shopData", shopServicePhone.getText().toString());
			startActivityForResult(mIntent, REQUESTCODE_SHOPSERVICEPHONE);
			defaultUpanim();
			break;
		case R.id.shopWeChatRL://微信
			mIntent = new Intent(this, NewShopWechatActivity.class);
			mIntent.putExtra("shopId", shopId);
			mIntent.putExtra("shopData", shopWeChat.getText().toString());
			startActivityForResult(mIntent, REQUESTCODE_SHOPWECHAT);
			defaultUpanim();
			break;
		case R.id.shopQrRL://二维码
			// The QR screen needs the full shop record, so the click is ignored until getShop has
			// succeeded.
			if(null!=shopDetailInfo){
				mIntent = new Intent(this, NewShopQrActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("SHOP", shopDetailInfo);
				mIntent.putExtras(b);
				startActivityForResult(mIntent, REQUESTCODE_SHOPQR);
				defaultUpanim();
			}
			
			break;
		case R.id.shopBrandRL://品牌
			// The brand editor gets the current shop_banner as its starting value. The shop id
			// here goes under the key "SHOP_ID", not "shopId".
			if (shopDetailInfo == null) break;
			mIntent = new Intent(this, NewShopBrandActivity.class);
			mIntent.putExtra("SHOP_ID", shopId);
			mIntent.putExtra("shopData", shopDetailInfo.shop_banner);
			startActivityForResult(mIntent, REQUESTCODE_SHOPBRAND);
			defaultUpanim();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the logo picker result, code 200, is handled. It needs RESULT_OK and a non-empty
		// "FILE_LIST".
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> linkList = data
						.getStringArrayListExtra("FILE_LIST");
				List<String> list = linkList;
				if (list != null && list.size() > 0) {
					// The loop always breaks after its first entry, so only the first picked path
					// is used. The file's existence is only logged, so a missing file still goes
					// on to the upload.
					for (String path : list) {
						Log.d("BaseActivity", ">>>>>> path=" + path);
						File f = new File(path);
						if (f.exists()) {
							Log.d("BaseActivity", ">>>>>> fileName=" + f.getName()
									+ ",size=" + f.length());
						}
						mImagePath = f.getAbsolutePath();
						break;
					}
					// The array is read as width at index 0 and height at index 1, and is used
					// only for logging.
					int[] infos = BitmapUtils.getImageInfo(mImagePath);
					Log.d("BaseActivity", ">>>>>> 宽:" + infos[0] + ",高:" + infos[1]);
					Log.d("BaseActivity", "获取图片的地址为：" + mImagePath);
					// uploadIconPath must be set before the upload starts, because the token
					// callback reads the path from this field.
					this.uploadIconPath = mImagePath;
					upLoadShopLogo(mImagePath);
				}
			}
		break;
		default:
			break;
		}
		// The superclass runs for every request code, including 200.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	private void getShop() {
		// The loading dialog is dismissed in the success handler, the failure handler and the
		// offline branch.
		showLoadingDialog();
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getShopInformation("", shopId,
					new JalvadorAsyncResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissLoadingDialog();
							// json is read from the handler after super.onSuccess has run. If the
							// response parses to null, the previously loaded shopDetailInfo is
							// kept and the views are refreshed from it.
							GetShopResp resp = gson.fromJson(json,
									GetShopResp.class);
							if (resp != null) {
								shopDetailInfo = resp.getData();
							}
							if (shopDetailInfo != null) {
								// A blank logo path leaves the view unchanged. One fixed URL is
								// displayed but not saved as the logo preference. Any other path
								// is displayed and also saved.
								if (shopDetailInfo.pic_path != null
										&& !shopDetailInfo.pic_path.trim()
												.equals("")) {
									if (!shopDetailInfo.pic_path
											.equals("http://images.example/shop_100x100.jpg")) {
										mPreference
												.setShopLogo(shopDetailInfo.pic_path);
									}
									mImageLoader.displayImage(
											shopDetailInfo.pic_path, shopLogo,
											options, null);
								}
								// An empty title shows the fallback "我的微店" and leaves the stored
								// shop title unchanged.
								if (!TextUtils
										.isEmpty(shopDetailInfo.shop_title)) {
									shopName.setText(shopDetailInfo.shop_title);
									mPreference
											.setShopTitle(shopDetailInfo.shop_title);
								} else {
									shopName.setText("我的微店");
								}
								// The status is saved and then read back, so onClick and later
								// onResume calls see it. "0" enables name and category editing.
								// "1" and "2" disable both and grey the name with 0xff777777. "3"
								// and "4" disable them but keep the authentication arrow, so the
								// failure screen stays reachable. The "0" label here is "未认证", and
								// it replaces the "提交认证" that onResume set.
								mPreference.setAuth(shopDetailInfo.authenticated);
								if(mPreference.getAuth().equals("0")){
									shopName.setEnabled(true);
									shopAuth.setText("未认证");
									shopAuth.setTextColor(getResources().getColor(R.color.black));
									shopAuthtttLLs.setVisibility(View.VISIBLE);
									shopNametttLLs.setVisibility(View.VISIBLE);
									shopClassifytttLLs.setVisibility(View.VISIBLE);
									shopNameRL.setEnabled(true);
									shopClassifyRL.setEnabled(true);
								}else if(mPreference.getAuth().equals("1")){
									shopAuth.setText("审核中");
									shopAuth.setTextColor(getResources().getColor(R.color.red));
									shopName.setEnabled(false);
									shopName.setTextColor(0xff777777);
									shopNametttLLs.setVisibility(View.GONE);
									shopClassifytttLLs.setVisibility(View.GONE);
									shopAuthtttLLs.setVisibility(View.GONE);
									shopNameRL.setEnabled(false);
									shopClassifyRL.setEnabled(false);
								}else if(mPreference.getAuth().equals("2")){
									shopAuth.setText("已认证");
									shopAuth.setTextColor(getResources().getColor(R.color.black));
									shopName.setEnabled(false);
									shopName.setTextColor(0xff777777);
									shopNametttLLs.setVisibility(View.GONE);
									shopClassifytttLLs.setVisibility(View.GONE);
									shopAuthtttLLs.setVisibility(View.GONE);
									shopNameRL.setEnabled(false);
									shopClassifyRL.setEnabled(false);
								}else if(mPreference.getAuth().equals("3")){
									shopName.setEnabled(false);
									shopAuth.setText("审核未通过");
									shopAuth.setTextColor(getResources().getColor(R.color.red));
									shopAuthtttLLs.setVisibility(View.VISIBLE);
									shopNametttLLs.setVisibility(View.GONE);
									shopClassifytttLLs.setVisibility(View.GONE);
									shopNameRL.setEnabled(false);
									shopClassifyRL.setEnabled(false);
								}else if(mPreference.getAuth().equals("4")){
									shopName.setEnabled(false);
									shopAuth.setText("审核未通过");
									shopAuthtttLLs.setVisibility(View.VISIBLE);
									shopAuth.setTextColor(getResources().getColor(R.color.red));
									shopNametttLLs.setVisibility(View.GONE);
									shopClassifytttLLs.setVisibility(View.GONE);
									shopNameRL.setEnabled(false);
									shopClassifyRL.setEnabled(false);
								}
								// A non-blank postage value is shown as the server sent it. A
								// missing or blank value leaves the freight text unchanged.
								if (shopDetailInfo.shop_postage != null
										&& shopDetailInfo.shop_postage.postage != null
										&& !shopDetailInfo.shop_postage.postage
												.trim().equals(
														"")) {
									if (shopDetailInfo.shop_postage.postage
											.equals("0.00")) {
										shopFreight.setText("0.00");
									} else {
										shopFreight
												.setText(shopDetailInfo.shop_postage.postage);
									}
								}
								// The raw cid is shown first. It is then replaced by the name of
								// any category whose numeric cid equals it as a string. If several
								// match, the last one wins. If none match, the raw cid stays. For
								// example, cid "12" with entries 5 and 12 shows the name of entry
								// 12.
								if (shopDetailInfo.shop_category != null) {
									shopClassify.setText(shopDetailInfo.cid);
									for (int i = 0; i < shopDetailInfo.shop_category
											.size(); i++) {
										ShopCategoryInfo teCategoryInfo = shopDetailInfo.shop_category
												.get(i);
										if (shopDetailInfo.cid.equals(String
												.valueOf(teCategoryInfo.cid))) {
											int pcid = teCategoryInfo.pcid;
											shopClassify
													.setText(teCategoryInfo.name);
										}
									}

								}
								// The phone and location overwrite the view only when non-empty.
								// WeChat is cleared when empty, so a removed WeChat id also
								// disappears from the screen.
								if (shopDetailInfo.info != null) {
									if (!TextUtils
											.isEmpty(shopDetailInfo.info.kefu)) {
										shopServicePhone
												.setText(shopDetailInfo.info.kefu);
									}
									if (TextUtils
											.isEmpty(shopDetailInfo.info.weixin)) {
										shopWeChat.setText("");
									} else {
										shopWeChat
												.setText(shopDetailInfo.info.weixin);
									}
									if (!TextUtils
											.isEmpty(shopDetailInfo.info.location)) {
										shopAddress
												.setText(shopDetailInfo.info.location);
									}
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// A failed fetch only closes the dialog, and the views keep whatever
							// they showed before.
							dismissLoadingDialog();
						}

					});
		} else {
			// When offline, no request is made, and the dialog opened above is closed at once.
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
			dismissLoadingDialog();
		}
	}


	/**
	 * 上传图片到七牛
	 */
	private void upLoadShopLogo(final String mImagePath) {

		// Upload is a two-step chain: first a "shop" upload token is requested, then the token
		// callback calls sendPic. The file sent is read from uploadIconPath, which
		// onActivityResult sets to the same path just before this call.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			// 获取七牛上传的token
			config.getQiniuToken("", "shop",
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject obj = new JSONObject(json);
								// The status is compared ignoring case. data.token is set on the
								// shared Authorizer. data.domain becomes the prefix of the final
								// logo URL. Any other status does nothing.
								if (obj.optString("status").equalsIgnoreCase(
										"success")) {
									JSONObject dataObj = obj
											.optJSONObject("data");
									qiniuToken = dataObj.optString("token");
									final String bucketName = dataObj
											.optString("domain");
									auth.setUploadToken(qiniuToken);
									LogUtil.i("BaseActivity", "保存的图片地址为："+uploadIconPath);

									sendPic(uploadIconPath, bucketName);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// A token failure shows the error's message text.
							ToastUtil.showMessage(NewShopManageActivity.this,
									error.getMessage());
						}
					});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
		}
	}
	
	/**
	 * Returns the file's base name, the text between the last '/' and the last '.'. For example,
	 * "/sdcard/DCIM/photo.png" gives "photo". If the path has no '/' or no '.', it returns null.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}
	// 发送图片到七牛云存储
	private void sendPic(String filePath, final String bucketName) {
		// The progress dialog is closed only by the upload's success or failure callback.
		showProgressDialog("店铺logo上传中....", this);
		final File f = new File(filePath);
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名："+f.getAbsolutePath());
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名1："+getFileName(f.getAbsolutePath()));
		// The key is the base name plus the current millisecond time plus ".jpg", whatever the
		// source extension. For example, "/sdcard/p/photo.png" at millis 1234567 gives
		// "photo1234567.jpg". The timestamp keeps repeated uploads of one file under different
		// keys.
		final String key = getFileName(f.getAbsolutePath())+String.valueOf(System.currentTimeMillis()) + ".jpg";
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名2："+key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// One extra upload parameter is attached, with the key "x:a" and the value "Head".
		extra.params.put("x:a", "Head");
		if (filePath != null && !filePath.trim().equals("")) {
			// The upload runs only for a non-blank path.
			IO.putFile(auth, key, f, extra, new CallBack() {

				@Override
				public void onProcess(long current, long total) {
					// The percentage is computed in long arithmetic before the cast. For example,
					// 512 of 2048 bytes gives 51200 / 2048 = 25.
					int percent = (int) (current * 100 / total);
					System.out.println(percent);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					dismissProgressDialog();
					final String key = ret.getKey();
					final String iconPath = bucketName+key;
					mPreference.setShopLogo(iconPath);
					LogUtil.i("BaseActivity", "获取店铺图标的地址为："+iconPath);
					mImageLoader.displayImage(iconPath, shopLogo, options,
							null);
					updateShopLogo(iconPath);
				}

				@Override
				public void onFailure(CallRet ret) {
					// On failure, the result is printed, the dialog is closed and a toast is
					// shown. The shop record is not changed.
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(NewShopManageActivity.this, "店铺图标失败");
				}

			});
		}
	}
	/**
	 * 修改店铺标题
	 */
	protected void updateShopTitle(final String title) {
		// Sends a record with only the title set. Success requires the trimmed status to equal
		// "success" exactly, which is case-sensitive, unlike the token check. A JSON parse error
		// counts as a failure.
		ShopDetailInfo updateInfo = new ShopDetailInfo();
		updateInfo.title = title;
		if (JalvadorUtil.isNetworkAvailable(NewShopManageActivity.this)) {
			config.updateShopInformation("", shopId, updateInfo,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject obj = new JSONObject(json);
								String status = obj.optString("status");
								if (status != null
										&& status.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopManageActivity.this,
											"店铺名称修改成功");
								} else {
									ToastUtil.showMessage(
											NewShopManageActivity.this,
											"店铺名称修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopManageActivity.this, "店铺名称修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.showMessage(NewShopManageActivity.this,
									"店铺名称修改失败");
						}
					});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
		}
	}
	/**
	 * 修改店铺logo
	 */
	protected void updateShopLogo(final String iconPath) {
		// Sends a record with only pic_path set. By this point the logo preference and the view
		// already hold the new URL, whether or not this request succeeds.
		ShopDetailInfo updateInfo = new ShopDetailInfo();
		updateInfo.pic_path = iconPath;
		if (JalvadorUtil.isNetworkAvailable(NewShopManageActivity.this)) {
			config.updateShopInformation("", shopId, updateInfo,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject obj = new JSONObject(json);
								String status = obj.optString("status");
								if (status != null
										&& status.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺logo修改成功");
								} else {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺logo修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopManageActivity.this, "店铺logo修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.showMessage(NewShopManageActivity.this,
									"店铺logo修改失败");
						}
					});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
		}
	}
	/**
	 * 修改店铺所在地
	 */
	protected void updateShopAddress() {
		// Names are joined as "province-city-area", for example "A-B-C", and zip codes are joined
		// the same way into location_ids. The cached positions must all be picked. showMyDialog
		// calls this only after the third pick, when all three are set.
		ShopDetailInfo updateInfo = new ShopDetailInfo();
		updateInfo.info = new ShopKefuInfo();
		if(provinceInfos != null
		&&provinceInfos.get(cache_provincePos)!=null){
			updateInfo.info.location = provinceInfos.get(cache_provincePos).name+"-"+cityInfos.get(cache_cityPos).name+"-"+areaInfos.get(cache_areaPos).name;
			updateInfo.info.location_ids = provinceInfos.get(cache_provincePos).zip_code+"-"+cityInfos.get(cache_cityPos).zip_code+"-"+areaInfos.get(cache_areaPos).zip_code;
		}
		// Success and failure are reported only by toast. The address text was already updated by
		// the picker.
		if (JalvadorUtil.isNetworkAvailable(NewShopManageActivity.this)) {
			config.updateShopInformation("", shopId, updateInfo,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject obj = new JSONObject(json);
								String status = obj.optString("status");
								if (status != null
										&& status.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺所在地修改成功");
								} else {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺所在地修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopManageActivity.this, "店铺所在地修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.showMessage(NewShopManageActivity.this,
									"店铺所在地修改失败");
						}
					});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
		}
	}

	/**
	 * 修改店铺分类
	 */
	protected void updateShopClassify() {
		// The category id comes from the preference, not from a view. After initContext's reset it
		// is 0 until another screen stores a new value.
		ShopDetailInfo updateInfo = new ShopDetailInfo();
		updateInfo.cid = String.valueOf(mPreference.getSSUBCID());
		if (JalvadorUtil.isNetworkAvailable(NewShopManageActivity.this)) {
			config.updateShopInformation("", shopId, updateInfo,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JSONObject obj = new JSONObject(json);
								String status = obj.optString("status");
								if (status != null
										&& status.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺分类修改成功");
								} else {
									ToastUtil.showMessage(
											NewShopManageActivity.this, "店铺分类修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopManageActivity.this, "店铺分类修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.showMessage(NewShopManageActivity.this,
									"店铺分类修改失败");
						}
					});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
		}
	}
	/**
	 * 获取区域
	 */
	private void getArea(int position) {
		// The argument is the parent id whose child list is requested: 1 for provinces, then a
		// chosen province or city id. The progress dialog is closed in every path.
		showProgressDialog("", this);
		AreaReq req = new AreaReq();
		req.setId(String.valueOf(position));
		if (JalvadorUtil.isNetworkAvailable(NewShopManageActivity.this)) {
			config.getArea("", req, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					try {
						// The local list is handed on to showMyDialog, which stores it in the
						// field for the current stage. Any exception while parsing or building the
						// dialog shows "数据返回有误", and the selection stops.
						GetAreaResp resp = gson
								.fromJson(json, GetAreaResp.class);
						ArrayList<AreaInfo> areaInfos = (ArrayList<AreaInfo>) resp
								.getData();
						showMyDialog(areaInfos);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("数据返回有误");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(NewShopManageActivity.this,
							error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(NewShopManageActivity.this,
					R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}
	/**
	 * 获取区域列表dialog
	 * @param infos 区域信息
	 */
	private void showMyDialog(ArrayList<AreaInfo> infos) {
		// The current dialog, the progress dialog or the previous level's picker, is cancelled
		// before the next one is built.
		if(dialog1!=null&&dialog1.isShowing()){
			dialog1.cancel();
		} 
		 AlertDialog.Builder builder =  new AlertDialog.Builder(this);
		 // The stage is the first level still at -1. The incoming list is stored for that level
		 // only. If all three are already picked, no list is stored and no title is set.
		 if(cache_provincePos==-1){//还没选择省
			 provinceInfos = infos;
			 builder.setTitle("请选择省份");
		 }else if(cache_cityPos==-1){//还没选择城市
			 cityInfos = infos;
			 builder.setTitle("请选择城市");
		 }else if(cache_areaPos==-1){//还没选择区县
			 areaInfos = infos;
			 builder.setTitle("请选择地区");
		 }
		  // Items are the area names, in the order the server returned them, so which indexes into
		  // the stored list directly.
		  String [] s = new String[infos.size()];
		  for(int i=0;i<s.length;i++){
			  s[i] = infos.get(i).name;
		  }
		 builder.setItems(s, new Dialog.OnClickListener() {//对应关系
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// For example, picking index 2 at the province stage sets cache_provincePos to 2
		    	// and fetches the cities of provinceInfos.get(2). Those cities then open the city
		    	// stage.
		    	if(cache_provincePos==-1){//第一次选择省
		    		cache_provincePos = which;
		    		getArea(provinceInfos.get(cache_provincePos).id);
		    	}
		    	else if(cache_cityPos==-1){//第二次选择市
		    		cache_cityPos = which;
		    		getArea(cityInfos.get(cache_cityPos).id);
		    	}else if(cache_areaPos==-1){//第三次选择区县
		    		// The third pick records all three ids, shows the joined names, closes the
		    		// picker and sends the update.
		    		cache_areaPos = which;
		    		provinceId = provinceInfos.get(cache_provincePos).id;
		    		cityId	= cityInfos.get(cache_cityPos).id;
		    		areaId = areaInfos.get(cache_areaPos).id;
		    		shopAddress.setText(provinceInfos.get(cache_provincePos).name+"-"+cityInfos.get(cache_cityPos).name+"-"+areaInfos.get(cache_areaPos).name);
		    		dialog1.cancel();
		    		updateShopAddress();
		    	}
		     
		    }
		   });  
		  // dialog1 now refers to this picker, so the next showMyDialog or onBackPressed cancels
		  // it.
		  dialog1 =  builder.create();
		  dialog1.show();  
	}

	/**
	 * Shared transition for the screens opened here: the new screen slides in from the left and
	 * the old one slides out to the right.
	 */
	private void defaultUpanim() {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	
	@Override
	protected void onResume() {
		// getShop is asynchronous. The block below first applies the status stored by an earlier
		// load, and getShop's handler applies the fresh status when the response arrives. For
		// status "0", the label is "提交认证" until the response replaces it.
		super.onResume();
		getShop();
		if(mPreference.getAuth().equals("0")){
			shopAuth.setText("提交认证");
			shopName.setEnabled(true);
			shopAuth.setTextColor(getResources().getColor(R.color.black));
			shopAuthtttLLs.setVisibility(View.VISIBLE);
			shopNametttLLs.setVisibility(View.VISIBLE);
			shopClassifytttLLs.setVisibility(View.VISIBLE);
			shopNameRL.setEnabled(true);
			shopClassifyRL.setEnabled(true);
		}else if(mPreference.getAuth().equals("1")){
			shopAuth.setText("审核中");
			shopAuth.setTextColor(getResources().getColor(R.color.red));
			shopName.setEnabled(false);
			shopName.setTextColor(0xff777777);
			shopAuthtttLLs.setVisibility(View.GONE);
			shopNametttLLs.setVisibility(View.GONE);
			shopClassifytttLLs.setVisibility(View.GONE);
			shopNameRL.setEnabled(false);
			shopClassifyRL.setEnabled(false);
		}else if(mPreference.getAuth().equals("2")){
			shopAuth.setText("已认证");
			shopAuthtttLLs.setVisibility(View.GONE);
			shopAuth.setTextColor(getResources().getColor(R.color.black));
			shopName.setEnabled(false);
			shopName.setTextColor(0xff777777);
			shopNametttLLs.setVisibility(View.GONE);
			shopClassifytttLLs.setVisibility(View.GONE);
			shopNameRL.setEnabled(false);
			shopClassifyRL.setEnabled(false);
		}else if(mPreference.getAuth().equals("3")){
			shopAuth.setText("审核未通过");
			shopName.setEnabled(false);
			shopAuthtttLLs.setVisibility(View.VISIBLE);
			shopAuth.setTextColor(getResources().getColor(R.color.red));
			shopNametttLLs.setVisibility(View.GONE);
			shopClassifytttLLs.setVisibility(View.GONE);
			shopNameRL.setEnabled(false);
			shopClassifyRL.setEnabled(false);
		}else if(mPreference.getAuth().equals("4")){
			shopAuth.setText("审核未通过");
			shopAuthtttLLs.setVisibility(View.VISIBLE);
			shopName.setEnabled(false);
			shopAuth.setTextColor(getResources().getColor(R.color.red));
			shopNametttLLs.setVisibility(View.GONE);
			shopClassifytttLLs.setVisibility(View.GONE);
			shopNameRL.setEnabled(false);
			shopClassifyRL.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// The screen is finished first, then the current dialog is cancelled, so no window is left
		// attached to the activity.
		super.onBackPressed();
		dialog1.cancel();
	}
}
