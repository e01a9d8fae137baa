/*
 * Runs the shop owner's home dashboard. Setup reads the stored user id as the shop id and builds
 * the image options. When that id is present, setup also registers it with JPush. The logic hook
 * requests today's statistics and fills the order, sales and visitor counters. Each resume redraws
 * the stored shop title and logo and starts analytics page tracking, which the pause hook ends.
 * Tiles open the customer, order and product screens, and tapping the logo fetches shop details
 * before opening the shop editor with the shop's URL and id.
 */
package com.cyneren.android.weidian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.OrderManageActivity;
import com.cyneren.android.weidian.activity.product.MyProductActivity;
import com.cyneren.android.weidian.activity.setting.ShopEditActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.resp.GetShopResp;
import com.cyneren.android.weidian.ui.customer.CustomerManageActivity;
import com.cyneren.android.weidian.util.LeeJPushUtil;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = IndexActivity.class.getSimpleName();

	private LinearLayout layout_sell, layout_myBaby, layout_myOrder, layout_myCustomers;
	private TextView  textViewOrderNumber, textViewVisitorNumber, textView_jinriyinshou, textViewTitle, textViewAuth;
	private CircleImageView imageButton_dp;


	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	String shopId;
	String shopLogo;
	String shopTitle;
	protected DisplayImageOptions options;
	private PreferenceUtil mPreference;

	@Override
	protected void initContext() {
		setContentView(R.layout.index_home_new);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
		// Loading, an empty URI and a failed load all show the same round placeholder logo, and
		// the view is reset before each load so an earlier image is cleared first.
		options = new DisplayImageOptions.Builder() //
		.cacheOnDisc(true) //
		.cacheInMemory(true) //
		.considerExifParams(true) //
		.showImageOnLoading(R.drawable.logocicle) //
		.showImageForEmptyUri(R.drawable.logocicle) //
		.showImageOnFail(R.drawable.logocicle) //
		.resetViewBeforeLoading(true) //
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //
		.bitmapConfig(Bitmap.Config.ARGB_8888) //
		.build();
		
		//设置user_ID和tag
		authenticated = mPreference.getAuth();
		// JPush tag and alias registration is skipped when no user id is stored.
		if (!TextUtils.isEmpty(shopId)) {
			LeeJPushUtil appUtil = new LeeJPushUtil(activity);
			appUtil.sendJPushTagAlias(shopId);
		}
	}

	@Override
	protected void findViews() {

		layout_sell = (LinearLayout) findViewById(R.id.layout_sell);
		layout_myBaby = (LinearLayout) findViewById(R.id.layout_mybaby);
		textView_jinriyinshou = (TextView) findViewById(R.id.textView_jinriyinshou);
		textViewOrderNumber = (TextView) findViewById(R.id.textView_todayOrderNumber);
		textViewVisitorNumber = (TextView) findViewById(R.id.textView_todayVisitor);
		layout_myCustomers = (LinearLayout) findViewById(R.id.layout_mycustomers);
		layout_myOrder = (LinearLayout) findViewById(R.id.layout_myorder);
		imageButton_dp = (CircleImageView) findViewById(R.id.imageView_dpHead);
		textViewTitle = (TextView)findViewById(R.id.tv_title);
		textViewAuth = (TextView)findViewById(R.id.tv_title_sub);
	}
	
	String authenticated ;

	@Override
	protected void setListeners() {
		layout_sell.setOnClickListener(this);
		layout_myBaby.setOnClickListener(this);
		layout_myCustomers.setOnClickListener(this);
		layout_myOrder.setOnClickListener(this);
		imageButton_dp.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		getShopData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		shopTitle = mPreference.getShopTitle();
		shopLogo = mPreference.getShopLogo();
		// A blank stored title leaves whatever text the title view already shows, while the logo
		// goes to the loader even when empty, where the options show the placeholder.
		if (shopTitle != null && !shopTitle.trim().equals("")) 
		{
			textViewTitle.setText(shopTitle);
		}
		mImageLoader.displayImage(shopLogo, imageButton_dp, options);
		
		// The page name TAG matches the onPageEnd call in onPause so analytics can pair the start
		// and end of this page.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取统计数据
	 */
	public void getShopData() {
		// Formatting today as yyyy-MM-dd and parsing it back drops the time of day, giving local
		// midnight, and dividing its milliseconds by 1000 sends it as epoch seconds; if parsing
		// fails, time stays empty and the request is still sent.
		String date = format.format(new Date());
		String time = "";
		try {
			time = new StringBuilder(String.valueOf(format.parse(date).getTime() / 1000)).toString();
		} catch (Exception e) {
		}
		LeeLogUtil.i(TAG, "统计的标识为：" + shopId);
		config.getIndexData("", shopId, time, new JalvadorAsyncResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				LeeLogUtil.i(TAG, "获取统计数据为：" + json);
				try {
					// The response is an array of name/value objects; only the three names below
					// are used and any other entry is ignored, while an exception from any entry,
					// such as a non-numeric amount, stops processing of the rest.
					JSONArray obj = new JSONArray(json);
					System.out.println(obj.length());
					for (int i = 0; i < obj.length(); i++) {
						JSONObject shopData = obj.optJSONObject(i);
						String createOrder = shopData.optString("name");
						if (createOrder.equals("shop_create_order")) {
							textViewOrderNumber.setText(shopData.optString("value"));
						} else if (createOrder.equals("shop_amount")) {
							DecimalFormat df = new DecimalFormat("######0.00");
							// The amount is divided by 100 and shown with two decimals, so a value
							// of 12345 is displayed as ￥123.45 and a value of 5 as ￥0.05.
							textView_jinriyinshou.setText("￥" + df.format(Double.valueOf(shopData.optString("value")) / 100));
						} else if (createOrder.equals("shop_uv")) {
							textViewVisitorNumber.setText(shopData.optString("value"));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.showMessage(IndexActivity.this, error.getMessage());

			}
		});
	}

	@Override
	protected String initTitleText() {
		return getString(R.string.my_microshop);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_myCustomers) {
			startActivity(new Intent(this, CustomerManageActivity.class));
		} else if (v == layout_myOrder) {
			startActivity(new Intent(this, OrderManageActivity.class));
		} else if (v == layout_sell) {

		} else if (v == layout_myBaby) {
			startActivity(new Intent(this, MyProductActivity.class));
		} else if (v == imageButton_dp) {
			getShop();
		}
	}

	private void getShop() {
		// Shop details are requested only when a network is available; otherwise a toast explains
		// it and nothing opens.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showProgressDialog("", this);
			config.getShopInformation("", shopId, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// The progress dialog is dismissed on success and on failure alike, so it does
					// not outlive the request.
					dismissProgressDialog();
					GetShopResp resp = gson.fromJson(json, GetShopResp.class);
					// The editor opens only when the response parses with a data object; it
					// receives the shop's url_item as SHOP_URL and the stored id as SHOP_ID.
					if (null != resp && null != resp.getData()) {
						ShopDetailInfo shopDetailInfo = resp.getData();
						Intent shopIntent = new Intent(IndexActivity.this, ShopEditActivity.class);
						shopIntent.putExtra("SHOP_URL", shopDetailInfo.url_item);
						shopIntent.putExtra("SHOP_ID", shopId);
						startActivity(shopIntent);
					} else {
						ToastUtil.showMessage(IndexActivity.this, "获取店铺信息失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(IndexActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(IndexActivity.this, R.string.common_network_unavaiable);
		}
	}

}
