/*
 * Base class for screens with a sliding menu. onCreate sets up shared helpers first: the HTTP
 * config, the preference store with its access token, a progress dialog and image-loader options.
 * It then calls the subclass hooks in a fixed order: initContext, findViews, setListeners,
 * doVerify, logic. Worker code posts RESPONSE_OK or RESPONSE_ERR messages to mHandler, which hands
 * msg.obj to OnHandlerOk or OnHandlerErr on the handler's thread. A local "com.dandanchina.kill"
 * broadcast finishes every live instance. The LoadingDialog is static and shared by all instances.
 * An optional connectivity receiver keeps isConnected up to date.
 */
package com.cyneren.android.weidian.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.req.info.Limit;
import com.cyneren.android.weidian.req.info.OrderBy;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSlidingMenuActivity extends SlidingFragmentActivity {

	protected abstract String initTitleText();
	protected abstract void initContext();
	/**
	 * 初始化控件
	 */
	protected abstract void findViews() ;

	/**
	 * 初始化数据
	 */
	protected abstract void logic() ;
		
	/**
	 * 设置监听
	 */
	protected abstract void setListeners();

	@Override
	public void setContentView(int layoutResID) {
		// The title is set after super.setContentView because tv_title only exists once the layout
		// is inflated; a subclass that sets hasTitle to false before this call skips initTitleText
		// entirely.
		super.setContentView(layoutResID);
		if(hasTitle){
			setTitle(initTitleText());
		}	
	}

	@Override
	public void setTitle(CharSequence title) {
		// Layouts without a tv_title view ignore the title silently instead of failing.
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	
	
	/** 请求标识 */
	 protected static final int RESPONSE_OK = 224;
	/** 请求异常 */
	protected static final int RESPONSE_EXCEPTION = 225;
	/** 后台处理数据有误 */
	protected static final int RESPONSE_ERR = 226;
	
	/** 添加搜索条件 **/
	protected static final int MSG_APPEND = Integer.MIN_VALUE;
	
	/** Tag **/
	protected static final String TAG = "BaseActivity";
	protected static final int PAGESIZE = 8;
	protected Activity activity;
	protected OrderBy orderBy = new OrderBy();
	protected Limit limit = new Limit();
	/**
	 * The Handler is built during field initialisation, so it binds to the Looper of the thread
	 * that constructs the activity. RESPONSE_EXCEPTION, MSG_APPEND and any other code are dropped
	 * without action.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_OK:
				OnHandlerOk(msg.obj);
				break;
			case RESPONSE_ERR:
				OnHandlerErr(msg.obj);
				break;	
			case RESPONSE_EXCEPTION:
				break;
			default:
				break;
			}
		}
	};
	protected HttpConfig config;
	protected Dialog dialog;// 加载中进度条
	protected Context baseContext = null;

	/** 默认有标题栏 **/
	protected boolean hasTitle = true;

	protected PreferenceUtil preferenceUtil;
	/**
	 * serializeNulls makes null fields appear as JSON null instead of being left out of the
	 * output.
	 */
	protected Gson gson = new GsonBuilder().serializeNulls().create();
	
	/**
	 * Buttons a subclass adds here get bold text while pressed; onTouch matches them to the
	 * touched view by id.
	 */
	protected List<Button> btList=new ArrayList<Button>();
	
	/** ImageLoader **/
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions mOptions;

	protected String accessToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		//收到广播关闭页面
		IntentFilter filter=new IntentFilter("com.dandanchina.kill");
		// Registered here and unregistered in onDestroy. Keep the pair matched or the receiver
		// leaks. Only the app's own broadcasts reach a LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
				
		config = HttpConfig.getInstance(this);

		preferenceUtil = new PreferenceUtil(this);
		accessToken = preferenceUtil.getAccessToken();

		// The dialog holds only a bare ProgressBar, and the two flags below block both back and
		// outside taps, so only dismissLoadingDialog closes it.
		dialog = new Dialog(this, R.style.dialog);
		ProgressBar progress = new ProgressBar(this);
		dialog.setContentView(progress);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The hooks run after every shared field above is set, so subclasses can use config,
		// preferenceUtil, dialog and mImageLoader. findViews comes before setListeners so the
		// views exist when listeners are attached.
		initContext();
		findViews() ;
		setListeners();
		doVerify();
		logic();

		System.out.println("UserId==" + preferenceUtil.getUserId());
		
	}
	
	protected void cancelSumbit(Runnable r){
		// This only removes posts of r that went through mHandler and have not run yet; a Runnable
		// already running continues.
		mHandler.removeCallbacks(r);
	}
	
	private void doVerify(){
		
	}
	

	public void showLongToast(String info) {
 
		ToastUtil.showMessageLong(activity, info);
	}

	public void showToast(String info) {

		ToastUtil.showMessage(activity, info);
	}

	public void showDialog(Context ctx, String title, String message,
			String posButton,
			DialogInterface.OnClickListener onPosClickListener) {

		showDialog(ctx, title, message, posButton, null,
				onPosClickListener, null);
	}

	public void showDialog(Context ctx, String title, String message,
			String posButton, String negButton,
			DialogInterface.OnClickListener onPosClickListener,
			DialogInterface.OnClickListener onNegClickListener) {

		// A negative button is added only when negButton is non-blank; the shorter overload passes
		// null, so it always gives a single-button dialog.
		if (negButton != null && !negButton.trim().equals("")) {
			new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
					.setPositiveButton(posButton, onPosClickListener)
					.setNegativeButton(negButton, onNegClickListener).show();
		} else {
			new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
					.setPositiveButton(posButton, onPosClickListener).show();
		}

	}


	public void showLoadingDialog() {
		// The isShowing guard keeps repeated calls from showing the same dialog twice.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissLoadingDialog() {
		dialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// The static dialog is dismissed only if this activity owns it, so a dialog shown by
		// another screen survives. Clearing the field makes the next showProgressDialog build a
		// new one.
		if (mLoadingDialog != null && mLoadingDialog.getOwnerActivity() == this) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 收到kill广播后的处理方法
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The context is this app's, so the check always passes.
			if(context.getPackageName().equals(BaseSlidingMenuActivity.this.getPackageName())){
				BaseSlidingMenuActivity.this.finish();
			}
		}
	};

	public boolean onTouch(View v, MotionEvent event) {
		for (Button bt : btList) {
			if (bt.getId() == v.getId()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing "Save" gives "<b>Save</b>", which fromHtml renders bold. On
					// release, ""+getText() turns the spanned text back into the plain string
					// "Save", so the bold is dropped. Returning false leaves the event unconsumed,
					// so normal click handling still runs.
					bt.setText(Html.fromHtml("<b>"+bt.getText()+"</b>"));
					break;
				case MotionEvent.ACTION_UP:
					bt.setText(Html.fromHtml(""+bt.getText()));
					break;
				}
			}
		}

		return false;
	}
	
	
	
	/**
	 * 处理成功的输入
	 * */
	protected void OnHandlerOk(Object obj) {

	}

	/**
	 * 网络等异常处理
	 * **/
	protected void OnHandlerErr(Object obj) {

	}
	
	/** 创建 Dialog **/
	private static LoadingDialog mLoadingDialog;

	public static void showProgressDialog(int msgId, Context context) {
		// A showing dialog is reused; otherwise a new one replaces the field. The owner is set
		// only for Activity contexts, which onDestroy uses to decide who may dismiss it.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(context, R.style.MyDialog);
			if (context instanceof Activity) {
				mLoadingDialog.setOwnerActivity((Activity) context);
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.show();
			}
		}
	}

	public static void showProgressDialog(String msg, Context context) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(context, R.style.MyDialog);
			if (context instanceof Activity) {
				mLoadingDialog.setOwnerActivity((Activity) context);
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.show();
			}
		}
	}

	public static void dismissProgressDialog() {
		// The reference is kept after dismiss; because isShowing is then false, the next
		// showProgressDialog builds a fresh dialog.
		if (mLoadingDialog != null) {

			mLoadingDialog.dismiss();
		}
	}
	
	
	/** Net connect **/
	private BroadcastReceiver mSystemBroadcastReceiver;
	
	/**
	 * UNRegister Network state while phone migrate Wifi
	 */
	protected void unRegisterSystemBroadcastReceiver() {
		// The null check plus the reset let this be called any number of times. It pairs with the
		// guarded register below, which never registers twice.
		if (mSystemBroadcastReceiver != null) {
			unregisterReceiver(mSystemBroadcastReceiver);
			mSystemBroadcastReceiver = null;
		}
	}

	/**
	 * Register Network state while phone migrate Wifi
	 */
	protected void registerSystemBroadcastReceiver() {
		if (mSystemBroadcastReceiver == null) {
			mSystemBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Log.d(TAG, ">>>>>> action=" + action);
					// Any action other than CONNECTIVITY_ACTION is only logged.
					if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						processNetstate();
					}
				}
			};
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mSystemBroadcastReceiver, localIntentFilter);
		}
	}


	/** 检查网络状态  */
	protected boolean isConnected = true;
	
	protected void showCenterToast(String message) {
		 LayoutInflater inflate = LayoutInflater.from(this);
		 // The toast_layout layout must contain a chapterName TextView, or setText below throws.
		 View root = inflate.inflate(R.layout.toast_layout, null);
		 TextView chapterNameTV = (TextView) root.findViewById(R.id.chapterName);
		 chapterNameTV.setText(message);
		 Toast toast = new Toast(this);
		 toast.setGravity(Gravity.CENTER, 0, 0);
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.setView(root);
		 toast.show();
	}
	
	protected void processNetstate() {
		Log.d(TAG, ">>>> 处理网络状态[isWifi=" + JalvadorUtil.isWifiConnected(this) + "],[isMobile=" + JalvadorUtil.isMobileConnected(this)
				+ "],[isNetConnected=" + JalvadorUtil.isNetworkConnected(this)  
				+ "],[isNetworkAvailable=" + JalvadorUtil.isNetworkAvailable(this)
				
				+ "]");
		// The flag turns true only when the network is both available and connected; otherwise it
		// turns false and a toast is shown. Before the first check it keeps its default of true.
		if(JalvadorUtil.isNetworkAvailable(this) && JalvadorUtil.isNetworkConnected(this)){
		
		   isConnected= true;
		   
		}else{
			isConnected= false;
			ToastUtil.showMessage(this, "网络连接错误");
		}
		Log.d(TAG, ">>>>>> isConnected=" + isConnected);
	}

    

	public boolean isConnected() {
		return isConnected;
	}

	
	
}
