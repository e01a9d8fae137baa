/*
 * Runs the shop owner's home screen: it sets up a sliding side menu, reads the stored user id into
 * shopId, loads the shop profile and today's statistics from the server, and sends tile clicks to
 * the matching screens. requestGetShopInfo is the only place that writes the shop title, logo and
 * banner to PreferenceUtil and the shop profile to ACache. onResume reads those preferences back,
 * and layout_ShareShop falls back to the cache when shopInfo is still null. A broadcast receiver
 * is registered in initContext and unregistered in onDestroy. The static instance field points at
 * the live activity while it exists.
 */
package com.cyneren.android.weidian.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ms.square.android.glassview.GlassView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseSlidingMenuActivity;
import com.cyneren.android.weidian.http.HttpCommon;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.resp.GetShopResp;
import com.cyneren.android.weidian.ui.customer.CustomerManageActivity;
import com.cyneren.android.weidian.ui.message.NewMessageActvitiy;
import com.cyneren.android.weidian.ui.myincome.MyIncomeActivity;
import com.cyneren.android.weidian.ui.order.NewOrderTabManageActivity;
import com.cyneren.android.weidian.ui.product.NewMyProductActivity;
import com.cyneren.android.weidian.ui.product.NewPublishProductActivity;
import com.cyneren.android.weidian.ui.shopmanage.NewShopManageActivity;
import com.cyneren.android.weidian.util.ACache;
import com.cyneren.android.weidian.util.LeeJPushUtil;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainActivity extends BaseSlidingMenuActivity implements
		View.OnClickListener {
	private ACache mACache;
	protected LeftFragment mFrag;
	/**
	 * Image loader and options used only for the banner image behind the shop header.
	 */
	private ImageLoader bg_mImageLoader;
	protected DisplayImageOptions bg_options;
	private ImageView menuToggle, messageListIv;
	private CircleImageView shopLogoIv;
	private ImageView image;
	private TextView shopTitleTv, layout_shareshop;
	private LinearLayout layout_addProduct, layout_myBaby,
			layout_myOrder, layout_myCustomer, layout_myIncome,
			layout_ShopManage, layout_myStatistics;
	/**
	 * Set in initContext and again in onResume, and cleared in onDestroy only while it still
	 * refers to this activity.
	 */
	public static NewMainActivity instance = null;
	private static String TAG = NewMainActivity.class.getSimpleName();
	/**
	 * Used in getShopData to parse today's date string back into a Date at the start of the day.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private PreferenceUtil mPreference;
	private GlassView mBottomGlassView;
	private TextView todayCash, todayOrder, todayVisitor;
	/**
	 * Shop profile from the last successful requestGetShopInfo, or loaded from ACache by
	 * layout_ShareShop; it stays null until one of them fills it.
	 */
	private ShopDetailInfo shopInfo;
	// for JPush
		public static final String KEY_TITLE = "title";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_EXTRAS = "extras";
		public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
		private MessageReceiver mMessageReceiver;
		/**
		 * Holds the stored user id and serves as the shop id for the profile URL, the statistics
		 * query and the shop-management intents.
		 */
		String shopId;
		String shopLogo;
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_main);
		instance = this;
		mACache = ACache.get(this);
		// The side menu is built before the SDK setup that follows, right after the content view
		// is set.
		initSlidingMenu();
		ShareSDK.initSDK(this);
		registerMessageReceiver();
		
		JPushInterface.init(getApplicationContext());
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
		// The JPush tag and alias are sent only when a user id is stored, so a device with no id
		// gets no alias.
		if (!TextUtils.isEmpty(shopId)) {
			LeeJPushUtil appUtil = new LeeJPushUtil(activity);
			appUtil.sendJPushTagAlias(shopId);
		}
	}
 
	/**
	 * @dw 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		// The menu layout is placed behind the main content, and LeftFragment then fills its
		// menu_frame container.
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		mFrag = new LeftFragment();
		t.replace(R.id.menu_frame, mFrag);
		t.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setSecondaryShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A fade degree of 1.0 fully fades the menu while it opens, and a behind scroll scale of 0
		// keeps the menu still while the content above slides over it.
		sm.setFadeDegree(1.0f);
		sm.setTouchModeAbove(1);
		sm.setBehindScrollScale(0f);
		bg_mImageLoader = ImageLoader.getInstance();
		// The bg drawable stands in for the banner when its URI is empty or loading fails, and
		// images are cached on disc and in memory so repeat visits avoid a download.
		bg_options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.bg)
				.showImageOnFail(R.drawable.bg)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	protected void findViews() {
		mBottomGlassView = (GlassView) findViewById(R.id.bottom_glass_view);
		// Blur radius for the glass panel at the bottom of the screen.
		mBottomGlassView.setBlurRadius(20);
		menuToggle = (ImageView) findViewById(R.id.menuToggle);
		messageListIv = (ImageView) findViewById(R.id.messageListIv);
		layout_shareshop = (TextView) findViewById(R.id.layout_shareshop);
		todayCash = (TextView) findViewById(R.id.todayCash);
		todayOrder = (TextView) findViewById(R.id.todayOrder);
		todayVisitor = (TextView) findViewById(R.id.todayVisitor);
		shopLogoIv = (CircleImageView) findViewById(R.id.shopLogo);
		image = (ImageView) findViewById(R.id.imageShopZ);
		shopTitleTv = (TextView) findViewById(R.id.shopTitle);
		layout_addProduct = (LinearLayout) findViewById(R.id.layout_addProduct);
		layout_myBaby = (LinearLayout) findViewById(R.id.layout_myBaby);
		layout_myOrder = (LinearLayout) findViewById(R.id.layout_myOrder);
		
		layout_myCustomer = (LinearLayout) findViewById(R.id.layout_myCustomer);
		layout_myIncome = (LinearLayout) findViewById(R.id.layout_myIncome);
		layout_ShopManage = (LinearLayout) findViewById(R.id.layout_ShopManage);
		layout_myStatistics = (LinearLayout) findViewById(R.id.layout_myStatistics);	
	}

	@Override
	protected void setListeners() {
		menuToggle.setOnClickListener(this);
		messageListIv.setOnClickListener(this);
		layout_shareshop.setOnClickListener(this);
		shopLogoIv.setOnClickListener(this);
		layout_addProduct.setOnClickListener(this);
		layout_myBaby.setOnClickListener(this);
		layout_myOrder.setOnClickListener(this);
		layout_myCustomer.setOnClickListener(this);
		layout_myIncome.setOnClickListener(this);
		layout_ShopManage.setOnClickListener(this);
		layout_myStatistics.setOnClickListener(this);		
	}

	@Override
	protected void logic() {
		// Two independent requests start here: the shop profile uses xUtils HttpUtils and the
		// daily statistics use the config helper, so their callbacks can finish in either order.
		requestGetShopInfo();
		getShopData();
   
	}

	@Override
	protected String initTitleText() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuToggle:
			toggle();
			break;
		case R.id.messageListIv:
			layout_messageList();
			break;
		// Tapping the logo opens the same shop-management screen as the ShopManage tile and passes
		// the same SHOP_ID extra.
		case R.id.shopLogo:
			Intent mIntent1 =new Intent(this,NewShopManageActivity.class);
			mIntent1.putExtra("SHOP_ID", shopId);
			startActivity(mIntent1);
			defaultUpanim();
			break;
		case R.id.layout_shareshop:
			layout_ShareShop();
			break;
		case R.id.layout_addProduct:
			Intent intent = new Intent(this, NewPublishProductActivity.class);
			// is_edit set to false opens the publish screen to create a new product rather than
			// edit one.
			intent.putExtra("is_edit", false);
			startActivity(intent);
			defaultUpanim();
			break;
		case R.id.layout_myBaby:
			startActivity(new Intent(this, NewMyProductActivity.class));
			defaultUpanim();
			break;
		case R.id.layout_myOrder:
			startActivity(new Intent(this,NewOrderTabManageActivity.class));
			defaultUpanim();
			break;
		case R.id.layout_myCustomer:
			startActivity(new Intent(this,
					CustomerManageActivity.class));
			defaultUpanim();
			break;
		case R.id.layout_myIncome:
			startActivity(new Intent(this, MyIncomeActivity.class));
			defaultUpanim();
			break;
		case R.id.layout_ShopManage:
			Intent mIntent =new Intent(this,NewShopManageActivity.class);
			mIntent.putExtra("SHOP_ID", shopId);
			startActivity(mIntent);
			defaultUpanim();
			break;
		case R.id.layout_myStatistics:
			// The statistics screen gets a page address, a title and HTML set to false; unlike the
			// other branches, this one does not call defaultUpanim.
			Intent intent2 = new Intent(this, MyStatisticsActivity.class);
			intent2.putExtra("HTML", false);
			intent2.putExtra("NAME", "http://shop.example/app/about.html");
			intent2.putExtra("TITLE", "我的统计");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the share screen with the shop profile as a Serializable extra, preferring the
	 * in-memory shopInfo and otherwise the copy that requestGetShopInfo cached under
	 * temp_cache_shop.
	 */
	protected void layout_ShareShop() {
		if (JalvadorUtil.isNetworkAvailable(this)) {
			if (shopInfo != null) {
				Intent intent = new Intent(this,
						NewShareShopActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("SHOPSHARE", shopInfo);
				intent.putExtras(b);
				startActivity(intent);
				defaultUpanim();
			} else {
				ShopDetailInfo detailInfo = (ShopDetailInfo) mACache
						.getAsObject("temp_cache_shop");
				// The cached copy is also saved in shopInfo, so later shares skip the cache
				// lookup; if neither source has a profile, nothing opens and no message is shown.
				shopInfo = detailInfo;
				if (shopInfo != null) {
					Intent intent = new Intent(this,
							NewShareShopActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("SHOPSHARE", shopInfo);
					intent.putExtras(b);
					startActivity(intent);
					defaultUpanim();
					LeeLogUtil.i(TAG, "店铺信息为空,获取缓存的店铺信息为：" + detailInfo.auth_type);
				}
			}
		} else {
			// With no network the share screen is never opened, even when a cached profile exists.
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}

	}

	protected void layout_messageList() {
		startActivity(new Intent(this,
				NewMessageActvitiy.class));
		defaultUpanim();
	}

	/**
	 * Asks for confirmation, then clears the image caches and the app cache. Errors while clearing
	 * dismiss the dialog and show a failure message instead of the success message.
	 */
	protected void layout_clear() {
		TipsDialog.showCustomSelectDialog(activity, "清除缓存", "当前缓存，确定清除？",
				"取消", "清除", new TipsDialog.DialogClickListener() {

					@Override
					public void confirm() {
						showProgressDialog("清除中", NewMainActivity.this);
						try {
							if (mImageLoader != null) {
								mImageLoader.clearDiscCache();
								mImageLoader.clearMemoryCache();
							}
							JalvadorApplication.getInstance().clearAppCache();
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							ToastUtil.showMessage(NewMainActivity.this, "缓存清除失败");
							// The early return skips the success message below; the dialog has
							// already been dismissed in this branch.
							return;
						}

						dismissProgressDialog();
						ToastUtil.showMessage(NewMainActivity.this, "缓存清除成功");
					}

					@Override
					public void cancel() {
						return;
					}

				});

	}

	// 获取今日统计数据（订单数、收入、访客数）
	public void getShopData() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";
		try {
			// If parsing fails the exception is swallowed and time keeps its initial value.
			time = format.parse(df.format(new Date())).getTime() / 1000 + "";
		} catch (Exception e1) {
		}
		LeeLogUtil.i(TAG, "统计的标识为：" + shopId);
		config.getIndexData("", shopId, time,
				new JalvadorAsyncResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						LeeLogUtil.i(TAG, "获取统计数据为：" + json);
						try {
							// The response is a JSON array of name/value entries; only the three
							// names below update a view, and any other entry is ignored.
							JSONArray obj = new JSONArray(json);
							System.out.println(obj.length());
							for (int i = 0; i < obj.length(); i++) {
								JSONObject shopData = obj.optJSONObject(i);
								String createOrder = shopData.optString("name");
								// If an entry lacks a name, optString returns an empty string, so
								// that entry matches no branch.
								if (createOrder.equals("shop_create_order")) {
									todayOrder.setText(shopData
											.optString("value"));
								} else if (createOrder.equals("shop_amount")) {
									// The amount arrives in hundredths and is shown with two
									// decimals, for example a value of 12345 becomes 123.45.
									DecimalFormat df = new DecimalFormat("######0.00");
									todayCash.setText(df.format((Double.valueOf(shopData
											.optString("value")) / 100)));
								} else if (createOrder.equals("shop_uv")) {
									todayVisitor.setText(shopData
											.optString("value"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// On failure the toast shows the error's own message and the figures keep
						// their earlier text.
						ToastUtil.showMessage(NewMainActivity.this,
								error.getMessage());
					}
				});
	}

	/**
	 * @dw 获取versionName
	 * @param context
	 * @return
	 */
	private String getVersionName(Context context) {
		// Returns an empty string when the package lookup fails, so the user-agent then ends with
		// an empty version.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					"com.cyneren.android.weidian", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Fetches the shop profile and is the only writer of the shop preferences and of the
	 * temp_cache_shop cache entry that other methods read.
	 */
	private void requestGetShopInfo() {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		// shopId must be non-null here, because String.replace throws NullPointerException when
		// the replacement is null.
		String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism
				.replace("{SHOP_ID}", shopId);
		// The user-agent has the form android/<OS release>;yl/<app versionName>.
		params.addHeader("user-agent", "android/" + Build.VERSION.RELEASE
				+ ";yl/" + getVersionName(NewMainActivity.this));
		params.addQueryStringParameter("client_id",
				"YOUR_CLIENT_ID");
		params.addQueryStringParameter("client_secret",
				"YOUR_CLIENT_SECRET");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog is dismissed on both success and failure, so it
						// cannot stay on screen after the request ends.
						dismissLoadingDialog();
						Log.i("", "获取到的请求数据:" + responseInfo.result);
						GetShopResp resp = gson.fromJson(responseInfo.result,
								GetShopResp.class);
						// Nothing is cached or stored when Gson yields null, for example for an
						// empty body, so any profile from before stays in use.
						if (resp != null) {
							ShopDetailInfo shopDetailInfo = resp.getData();
							mACache.put("temp_cache_shop",
									shopDetailInfo);
							// The same object is put into ACache, shopInfo and the preferences,
							// which keeps the share screen and the next onResume in step with this
							// response.
							shopInfo = shopDetailInfo;
							LeeLogUtil.i(
									TAG,
									"店铺名称为：" + shopDetailInfo.shop_title);
							mPreference.setShopTitle(shopDetailInfo.shop_title);
							mPreference.setShopLogo(shopDetailInfo.pic_path);
							mPreference.setShopBanner(shopDetailInfo.shop_banner);
							LeeLogUtil.i(
									TAG,
									"获取背景图图片地址为：" + mPreference.getShopBanner());
							// The banner is shown now because onResume may already have run, and
							// it would have had no banner URL on first launch.
							bg_mImageLoader.displayImage(
									mPreference.getShopBanner(), image,
									bg_options, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		// Header contents come only from preferences written by an earlier requestGetShopInfo; if
		// no title is stored the default text is shown.
		if (!TextUtils.isEmpty(mPreference.getShopTitle())) {
			shopTitleTv.setText(mPreference.getShopTitle());
		} else {
			shopTitleTv.setText("我的微店");
		}
		if (!TextUtils.isEmpty(mPreference.getShopLogo())) {
		// The logo is resized to 180 by 180 pixels and center-cropped, and the logocicle drawable
		// shows while it loads and if it fails.
		Picasso.with(this).load(mPreference.getShopLogo()).resize(180, 180).centerCrop()
		.error(R.drawable.logocicle).placeholder(R.drawable.logocicle)
		.into(shopLogoIv);					
		}
		if (!TextUtils.isEmpty(mPreference.getShopBanner())) {
			bg_mImageLoader.displayImage(mPreference.getShopBanner(), image,
					bg_options, null);
			}
		// These analytics page and session calls are paired with the end and pause calls in
		// onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Returns null when the bitmap is null or when building the drawable throws; otherwise it
	 * wraps the bitmap.
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		BitmapDrawable mBitmapDrawable = null;
		if (bitmap == null) {
			mBitmapDrawable = null;
		} else {
			try {
				mBitmapDrawable = new BitmapDrawable(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mBitmapDrawable;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	// for JPush
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Builds a text from the broadcast's message and, when present, its extras; the text is kept
	 * only in a local variable.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer NewMainActivity that has already taken the static slot from
		// being cleared when this older one is destroyed.
		if (instance == this) {
			instance = null;
		}

		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Slide transition applied after most startActivity calls in onClick and the helpers above.
	 */
	private void defaultUpanim() {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	private ImageView[] imageViews;
	private ArrayList<View> pageViews;
	private ViewGroup viewPoints;
	private ViewPager viewPager;
	private ViewGroup viewPics;

	/**
	 * Builds a two-page pager with one indicator dot per page; the dots are 20 by 20 and the first
	 * one starts focused, matching page 0.
	 */
	private void initMiddleViewpager(){		
		
		// 加载ViewPager的前页
				LayoutInflater inflater = getLayoutInflater();
				pageViews = new ArrayList<View>();
				View view01 = inflater.inflate(R.layout.new_activity_main_middle01, null);				
				pageViews.add(view01);
				View view02 = inflater.inflate(R.layout.new_activity_main_middle02, null);
				pageViews.add(view02);

				imageViews = new ImageView[pageViews.size()];

				viewPoints = (ViewGroup) findViewById(R.id.viewGroup);
				viewPager = (ViewPager) findViewById(R.id.viewPager);
				for (int i = 0; i < pageViews.size(); i++) {
					ImageView imageView = new ImageView(NewMainActivity.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}

					// The dot order in viewPoints follows the page order, so imageViews[i] belongs
					// to pageViews.get(i).
					viewPoints.addView(imageViews[i]);
				}
				viewPager.setAdapter(new GuidePageAdapter());
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}	
	
	/**
	 * Pages are created once and kept in pageViews, so instantiateItem only attaches the stored
	 * view and returns it as its own key.
	 */
	class GuidePageAdapter extends PagerAdapter {

		/**
		 * Only detaches the page view; it stays in pageViews for the next instantiateItem call.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView((View) pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter saves no state and restoreState has nothing to restore.
			return null;
		}
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks the selected dot focused and all others unfocused, for example selecting position
		 * 1 of 2 focuses dot 1 and unfocuses dot 0.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}
	
	/**
	 * Picasso target that shows the loaded, failed or placeholder image as the banner view's
	 * background instead of its image content.
	 */
	private Target mTarget = new Target() {  
	     
	    @Override  
	    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {  
	    	image.setBackgroundDrawable(bitmapToDrawable(bitmap));  
	    }  
	      
	    @Override  
	    public void onBitmapFailed(Drawable errorDrawable) {  
	    	image.setBackgroundDrawable(errorDrawable);  
	    }  
	      
	    @Override  
	    public void onPrepareLoad(Drawable placeHolderDrawable) {  
	    	image.setBackgroundDrawable(placeHolderDrawable);  
	    }  
	};  
}
