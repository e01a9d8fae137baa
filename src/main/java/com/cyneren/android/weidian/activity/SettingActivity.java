/*
 * Builds the shop account's settings screen, where each row either opens another screen or runs an
 * action: shop verification, cash withdrawal, about page, feedback, shop editing, app sharing,
 * cache clearing, rating in the app market, update check and logout. The stored auth code read
 * through mPreference is shared state: it sets the verification label and icon in findViews and
 * again in onResume, and decides which screen a click on the verification row opens. findViews
 * reads mPreference, so initContext must run before it. The cache size is measured once in
 * findViews into mCacheSizeTv and read back when the clear-cache prompt is built.
 */
package com.cyneren.android.weidian.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.config.UpdateManager;
import com.cyneren.android.weidian.activity.index.WebViewPageNormalActivity;
import com.cyneren.android.weidian.activity.setting.FeedBackActivity;
import com.cyneren.android.weidian.activity.setting.ShopEditActivity;
import com.cyneren.android.weidian.activity.setting.ShopVerifyFailureActivity;
import com.cyneren.android.weidian.activity.setting.ShopVerifyInfoActivity;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.resp.GetShopResp;
import com.cyneren.android.weidian.ui.ChooseLoginOrRegisterActivity;
import com.cyneren.android.weidian.ui.myincome.WithDrawCashNewActivity;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.dialog.ConfirmDialog;
import com.cyneren.android.weidian.widget.dialog.ShareAppDialog;
import com.cyneren.android.weidian.widget.dialog.ShareAppInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Formatted cache size from caculateCacheSize, e.g. "1.50KB"; it is "" until findViews runs,
	 * becomes "0KB" after a clear, and the clear prompt adds it only when it is non-empty.
	 */
	private String mCacheSizeTv = "";// 缓存大小 TextView显示
	private ImageButton btnBack;
	private Button btnLogOut;
	private RelativeLayout layoutCashNow, layoutAbout, layoutClearMemory, layoutShopInfo, layoutSuggestion;
	private RelativeLayout layout_comment, layout_check, layoutShare;
	private TextView shopVerify_desc;
	private TextView appVersion;
	private RelativeLayout layoutShopVerify;
	private ShareAppInfo appInfo;
	/**
	 * Stored user id, sent as the shop id when fetching shop data and passed on to
	 * ShopEditActivity.
	 */
	private String shopId;
	private PreferenceUtil mPreference;
	/**
	 * Shown for auth codes "0", "3" and "4", hidden for "1" and "2".
	 */
	private ImageView tttLL;

	private static final int HASUPDATE = 1;  // 有更新
	private static final int NOUPDATE = 2;  // 无更新
	/**
	 * Passed to UpdateManager on the update-check row; its switch has no cases, so messages it
	 * receives trigger no action here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};
	private ConfirmDialog clearCache = null;

	@Override
	protected void initContext() {
		setContentView(R.layout.setting);
		// Created here because findViews, onClick and onResume all read the auth code through it.
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		tttLL = (ImageView) findViewById(R.id.tttLL);
		layout_check = (RelativeLayout) findViewById(R.id.layout_check);// 版本更新
		layout_comment = (RelativeLayout) findViewById(R.id.layout_comment);// 给有量评价
		layoutShopVerify = (RelativeLayout) findViewById(R.id.layout_shopVerify);// 商铺认证
		layoutCashNow = (RelativeLayout) findViewById(R.id.layout_cashNow);//提现
		layoutAbout = (RelativeLayout) findViewById(R.id.layout_about);//关于有量
		layoutSuggestion=(RelativeLayout) findViewById(R.id.layout_suggestion);
		layoutShare = (RelativeLayout) findViewById(R.id.layout_share);// 分享
		// Initialises the share SDK before the share dialog can be opened from onClick.
		ShareSDK.initSDK(this);
		layoutShopInfo = (RelativeLayout) findViewById(R.id.layout_shopInfo);// 店铺编辑
		btnLogOut = (Button) findViewById(R.id.button_logout);//退出登录
		layoutClearMemory = (RelativeLayout) findViewById(R.id.layout_clear);//清除缓存
		// Auth codes map to a label and colour: "0" submit prompt in gray, "1" under review in
		// red, "2" verified in black, "3" and "4" both rejected in red; any other value, such as
		// the "" that logout stores, leaves the layout's own text and icon state.
		shopVerify_desc = (TextView) findViewById(R.id.shopVerify_desc);//商铺验证
		// 获取店铺审核状态信息
		if (mPreference.getAuth().equals("0")) {
			shopVerify_desc.setText("提交认证");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.Gray));
			tttLL.setVisibility(View.VISIBLE);
		} else if (mPreference.getAuth().equals("1")) {
			shopVerify_desc.setText("审核中");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.GONE);
		} else if (mPreference.getAuth().equals("2")) {
			shopVerify_desc.setText("已认证");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.black));
			tttLL.setVisibility(View.GONE);
		} else if (mPreference.getAuth().equals("3")) {
			shopVerify_desc.setText("审核未通过");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.VISIBLE);
		}else if (mPreference.getAuth().equals("4")) {
			shopVerify_desc.setText("审核未通过");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.VISIBLE);
		}
		// Measured only here, not on resume, so the size shown in the clear prompt stays as
		// computed until a clear sets it to "0KB".
		caculateCacheSize();
		appVersion = (TextView) findViewById(R.id.appVersion);
		appVersion.setText(getVersionName(this));
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
		layoutShopVerify.setOnClickListener(this);
		layoutCashNow.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
		layoutSuggestion.setOnClickListener(this);
		layoutClearMemory.setOnClickListener(this);
		layoutShopInfo.setOnClickListener(this);
		layout_comment.setOnClickListener(this);
		layout_check.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
	}

	@Override
	protected void logic() {}

	@Override
	protected String initTitleText() {
		return getString(R.string.shop_main_tab_shop);
	}

	@Override
	public void onClick(View v) {
		// 商铺认证
		if (v == layoutShopVerify) {
			// "0" opens the verification form and "3" or "4" the failure screen; "1" and "2" do
			// nothing on click.
			if (mPreference.getAuth().equals("0")) {
				Intent intent = new Intent(this, ShopVerifyInfoActivity.class);
				startActivity(intent);
			} else if (mPreference.getAuth().equals("1")) {
			} else if (mPreference.getAuth().equals("2")) {
			} else if (mPreference.getAuth().equals("3")) {
				startActivity(new Intent(this, ShopVerifyFailureActivity.class));
			}else if (mPreference.getAuth().equals("4")) {
				startActivity(new Intent(this, ShopVerifyFailureActivity.class));
			}
		} else if (v == layoutCashNow) {// 跳转到提现界面
			// Each of the five known codes opens the same withdrawal screen; any other value opens
			// nothing.
			if (mPreference.getAuth().equals("0")) {
				 Intent intent=new Intent(this, WithDrawCashNewActivity.class);
				 startActivity(intent);
			} else if (mPreference.getAuth().equals("1")) {
				startActivity(new Intent(this, WithDrawCashNewActivity.class));
			} else if (mPreference.getAuth().equals("2")) {
				startActivity(new Intent(this, WithDrawCashNewActivity.class));
			} else if (mPreference.getAuth().equals("3")) {
				startActivity(new Intent(this, WithDrawCashNewActivity.class));
			}else if (mPreference.getAuth().equals("4")) {
				startActivity(new Intent(this, WithDrawCashNewActivity.class));
			}
		} else if (v == layoutAbout) {
			// Opens the about page as a URL (HTML false) taken from the stored about address.
			Intent intent = new Intent(this, WebViewPageNormalActivity.class);
			intent.putExtra("HTML", false);
			intent.putExtra("NAME", mPreference.getABOUTURL());
			intent.putExtra("TITLE", "关于有量");
			startActivity(intent);
		} else if (v == layoutSuggestion) {
			startActivity(new Intent(this, FeedBackActivity.class));
		}else if (v == btnLogOut) {// 退出登录
			exitDialog();
		} else if (v == layoutShopInfo) {// 店铺编辑
			getShop();
		} else if (v == layoutShare) {// 分享
			// A fresh, empty ShareAppInfo is built on each click and handed to the dialog; the
			// listener reports the outcome as a toast.
			appInfo = new ShareAppInfo();
			ShareAppDialog dialog = new ShareAppDialog(this, null, new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					System.out.println(platform.getName() + "onError");
					// Only Sina Weibo failures are logged and toasted; errors from other platforms
					// are just printed.
					if (platform.getName().equals(SinaWeibo.NAME)) {
						LeeLogUtil.i("BaseActivity", "新浪微博分享失败" + throwable.getMessage());
						ToastUtil.showMessage(SettingActivity.this, "新浪微博分享失败");
					}
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					System.out.println(platform.getName() + "onSuccess");
					ToastUtil.showMessage(SettingActivity.this, "分享成功");
				}

				@Override
				public void onCancel(Platform platform, int action) {
					System.out.println(platform.getName() + "onCancel");
					ToastUtil.showMessage(SettingActivity.this, "用户取消");
				}
			});
			dialog.setShopDetailInfo(appInfo);
			dialog.show();
		} else if (v == layoutClearMemory) {// 清除缓存
			String temString = "";
			// With mCacheSizeTv "1.50KB" the prompt reads "当前缓存仅为1.50KB，确定清除？"; with "" the size
			// part is left out.
			if (!TextUtils.isEmpty(mCacheSizeTv)) {
				temString = "仅为" + mCacheSizeTv;
			}
			TipsDialog.showCustomSelectDialog(activity, "清除缓存", "当前缓存" + temString + "，确定清除？", "取消", "清除",
					new TipsDialog.DialogClickListener() {

						@Override
						public void confirm() {
							// Clearing runs on the calling thread between showing and dismissing
							// the progress dialog.
							showProgressDialog("清除中", SettingActivity.this);
							try {
								// The image loader's disk and memory caches are cleared only when
								// the loader exists; the app cache clear runs either way.
								if (mImageLoader != null) {
									mImageLoader.clearDiscCache();
									mImageLoader.clearMemoryCache();
								}
								JalvadorApplication.getInstance().clearAppCache();// 清除文件缓存
								// Set directly rather than measured again, so a reopened prompt
								// shows "仅为0KB".
								mCacheSizeTv = "0KB";
							} catch (Exception e) {}
							// Reached whether or not a clearing step threw, since the catch is
							// empty, so the dialog is dismissed and the success toast shows in
							// both cases.
							dismissProgressDialog();
							ToastUtil.showMessage(SettingActivity.this, "缓存清除成功");
						}

						@Override
						public void cancel() {}
					});
		} else if (v == btnBack) {// 返回按钮
			finish();
		}else if(v==layout_comment){//好评
			startMarket();
		}
		else if (v == layout_check) {
			// Update results are delivered to mHandler.
			UpdateManager updateManager = new UpdateManager(activity, mHandler);
			updateManager.checkUpdate();
		}
	}
	public void startMarket() {
		Uri uri = Uri.parse(String.format("market://details?id=%s",getPackageName()));
		// Launching only after confirming some activity handles the URI; otherwise a toast reports
		// the market could not be opened.
		if (isIntentSafe(this,uri)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else {
			Toast.makeText(activity,"无法打开应用市场",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 是否安全打开
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static boolean isIntentSafe(Activity activity,Uri uri) {
		// Returns true when at least one installed activity can handle a VIEW intent for the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,0);
		return activities.size() > 0;
	}
	/**
	 * 退出当前账号Dialog
	 */
	private void exitDialog() {
		TipsDialog.showCustomSelectDialog(activity, "提醒", "确定退出当前账号？", "取消", "退出", new TipsDialog.DialogClickListener() {

			@Override
			public void confirm() {
				// A local PreferenceUtil shadows the field; the five entries cleared here are set
				// to "", so auth "" matches none of the code branches afterwards.
				PreferenceUtil mPreference = new PreferenceUtil(SettingActivity.this);
				mPreference.setUserId("");
				mPreference.setUsername("");
				mPreference.setShopLogo("");
				mPreference.setShopTitle("");
				mPreference.setAuth("");
				Intent intent = new Intent(SettingActivity.this, ChooseLoginOrRegisterActivity.class);
				// NEW_TASK together with CLEAR_TASK drops the existing activities in the task, so
				// Back from the login choice does not return to settings.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}

			@Override
			public void cancel() {}
		});

	}

	/**
	 * 获取店铺信息
	 */
	private void getShop() {
		// Without a network only a toast is shown and no request is sent.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showProgressDialog("", this);
			config.getShopInformation("", shopId, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					// Opens ShopEditActivity only when the response parses to a non-null object
					// with non-null data; otherwise the dialog is dismissed and nothing opens.
					GetShopResp resp = gson.fromJson(json, GetShopResp.class);
					if (resp != null && resp.getData() != null) {
						ShopDetailInfo shopDetailInfo = resp.getData();
						Intent intent = new Intent(SettingActivity.this, ShopEditActivity.class);
						intent.putExtra("SHOP_URL", shopDetailInfo.url_item);
						intent.putExtra("SHOP_ID", shopId);
						LeeLogUtil.i("BaseActivity", "店铺信息的uri:" + shopDetailInfo.url_item);
						startActivity(intent);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					// On failure the progress dialog is dismissed with no message to the user.
					dismissProgressDialog();
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the findViews mapping on each resume, with black for "0" here, so a status saved
		// while another screen was in front shows on return.
		if (mPreference.getAuth().equals("0")) {
			shopVerify_desc.setText("提交认证");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.black));
			tttLL.setVisibility(View.VISIBLE);
		} else if (mPreference.getAuth().equals("1")) {
			shopVerify_desc.setText("审核中");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.GONE);
		} else if (mPreference.getAuth().equals("2")) {
			shopVerify_desc.setText("已认证");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.black));
			tttLL.setVisibility(View.GONE);
		} else if (mPreference.getAuth().equals("3")) {
			shopVerify_desc.setText("审核未通过");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.VISIBLE);
		}else if (mPreference.getAuth().equals("4")) {
			shopVerify_desc.setText("审核未通过");
			shopVerify_desc.setTextColor(getResources().getColor(R.color.red));
			tttLL.setVisibility(View.VISIBLE);
		}
		
		// Page tracking is reported under the name "BaseActivity"; onPause makes the matching end
		// and pause calls.
		MobclickAgent.onPageStart("BaseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);
	}

	 /* 计算缓存大小 **/
	 private void caculateCacheSize() {  
		 // Sums internal files dir, internal cache dir and, from API 8 on, the external cache dir.
		 long fileSize = 0; 
		 String cacheSize = "0KB";  
		 File filesDir = getFilesDir(); 
		 File cacheDir = getCacheDir();
		 fileSize += getDirSize(filesDir);
		 fileSize += getDirSize(cacheDir);
		  // 2.2版本才有将应用缓存转移到sd卡的功能  
		 if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {  
			 // This can be null when external storage is unavailable; getDirSize then adds 0.
			 File externalCacheDir = getExternalCacheDir(this);  
			 fileSize += getDirSize(externalCacheDir);  
	  	}  
		// Formatting is skipped for 0 because the "#.00" pattern would render 0 as ".00B", so the
		// "0KB" default stays.
		if (fileSize > 0)  
	  		cacheSize = formatFileSize(fileSize);  
		 mCacheSizeTv = cacheSize;
	 }  
	   
	 /** 
	  * 获取指定文件夹内所有文件大小的和 
	  * @param file file 
	  * @return size 
	  */  
	 public static long getDirSize(File file) {
		 // Returns 0 for null and for a plain file, so only directory contents are counted.
		 if (file == null) {  
	  		return 0;  
	  				}  
			 if (file.isDirectory()) {  
	  				long dirSize = 0;  
	  				File[] files = file.listFiles();  
	  				// listFiles returns null when the directory cannot be read.
	  				if (files == null) {
	  					return 0;
	  				}
	  				for (File childFile : files) {  
	   					if (childFile.isFile()) {  
	    						dirSize += childFile.length();  
	  						} 
	   					else if (childFile.isDirectory()) {  
	    						// A subdirectory adds its own length() plus its contents: a
	    						// 100-byte file and a subdirectory of length 4096 holding a
	    						// 200-byte file give 100 + 4096 + 200 = 4396.
	    						dirSize += childFile.length();   						dirSize += getDirSize(childFile);  }  } return dirSize; } else {
	 						return 0;  } }  
	 	   
	 /**  判断当前版本是否兼容目标版本的方法     * @param VersionCode      * @return  */ 
	 public static boolean isMethodsCompat(int VersionCode) { 
		 int currentVersion = android.os.Build.VERSION.SDK_INT;  
		 // True when the running SDK level is at least the given one; caculateCacheSize passes
		 // FROYO (8).
		 return currentVersion >= VersionCode;  
	 }  
	  
	 /**   * 获取外置SD卡的缓存路径，应用卸载后，会自动删除SD卡内文件
	  * @param context 
	  * @return 
	  * */  
	 @TargetApi(8)
	 public static File getExternalCacheDir(Context context) {  
		 // The external cache dir is removed by the system when the app is uninstalled.
		 return context.getExternalCacheDir();  
	 }  
	 /** 
	  * 格式化单位 * @param size 
	  */  
	 public static String formatFileSize(long size) { 
		 // Divides by 1024, 1024² or 1024³ as doubles and keeps two decimals: 500 gives "500.00B",
		 // 1536 gives "1.50KB", 5242880 gives "5.00MB"; 1024³ still fits in an int.
		 DecimalFormat df = new DecimalFormat("#.00");    
		 String fileSizeString = "";   
		 if (size < 1024) {  
	 		fileSizeString = df.format((double) size) + "B"; 
	 		} else if (size < (1024 * 1024)) {  
	 			fileSizeString = df.format((double) size / 1024) + "KB";  
	 		} else if (size < (1024 * 1024 * 1024)) {  
	 			fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";  
	 		} else { 
	 			fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G"; 
	 			   } 
		 return fileSizeString; 		  
	 }
	// 获取版本名称
		private String getVersionName(Context context){	
			String version = "";		
			try {
				// Looks up a fixed package name rather than getPackageName(); if it is not found,
				// the stack trace is printed and "" is returned.
				version = context.getPackageManager().getPackageInfo("com.cyneren.android.weidian", 0).versionName; 
						
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}  
			return version;
		}
}
