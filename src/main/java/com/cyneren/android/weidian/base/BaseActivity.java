/*
 * Base for the app's screens: onCreate builds the shared helpers (HTTP config, preferences, an
 * in-activity progress dialog and image options) and then calls the subclass hooks in a fixed
 * order: initContext, findViews, setListeners, logic. Subclasses post RESPONSE_OK or RESPONSE_ERR
 * messages to mHandler, which forwards msg.obj to OnHandlerOk or OnHandlerErr; other what values
 * are ignored. Every live instance listens on a local kill broadcast and finishes itself on it.
 * One static LoadingDialog is shared by all activities and is cleared by its owner when that owner
 * is destroyed. An optional connectivity receiver keeps isConnected current.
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
import android.support.v4.app.FragmentActivity;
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

/**---------------------------
 * Activity 基类
 *-----------------------*/
public abstract class BaseActivity extends FragmentActivity {

	/** LOG TAG */
	protected static final String TAG = "BaseActivity";
	/** 消息执行，返回成功值 */
	protected static final int RESPONSE_OK = 224;
	/** 消息执行，返回异常值 */
	protected static final int RESPONSE_EXCEPTION = 225;
	/** 消息执行，返回错误值 */
	protected static final int RESPONSE_ERR = 226;
	
	protected static final int PAGESIZE = 8;
	protected static final int MSG_APPEND = 0x80000000;
	
	protected HttpConfig config;
	protected PreferenceUtil preferenceUtil;
	protected Dialog dialog;
	protected DisplayImageOptions mOptions;
	protected ImageLoader mImageLoader;
	protected OrderBy orderBy = new OrderBy();
	protected Limit limit = new Limit();
	protected Activity activity;

	protected Context baseContext = null;
	protected boolean hasTitle = true;
	/**
	 * serializeNulls makes null fields appear as JSON null instead of being omitted.
	 */
	protected Gson gson = new GsonBuilder().serializeNulls().create();
	/**
	 * onTouch matches views against this list by id, so a button must be added here for its text
	 * to turn bold while pressed.
	 */
	protected List<Button> btList = new ArrayList<Button>(); // @允许按钮点击有文字变化的按钮
	protected String accessToken = "";

	/**
	 * Stays true until processNetstate runs, so it reads as connected if the connectivity receiver
	 * is never registered.
	 */
	protected boolean isConnected = true; //是否连接网络
	private BroadcastReceiver mSystemBroadcastReceiver;
	
	//加载ProegressDialog
	private static LoadingDialog mLoadingDialog;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		//注册杀死广播
		IntentFilter filter = new IntentFilter("com.dandanchina.kill");
		// Registered here and unregistered in onDestroy; the two calls must stay paired. Any
		// broadcast of this action within the app finishes every live BaseActivity; other apps'
		// broadcasts do not reach a LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// The access token is read once here; a token stored later is not seen until a subclass
		// reassigns accessToken.
		config = HttpConfig.getInstance(this);
		preferenceUtil = new PreferenceUtil(this);
		accessToken = preferenceUtil.getAccessToken();

		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(new ProgressBar(this));
		dialog.setCanceledOnTouchOutside(true);
		// Because setCancelable(false) comes last, neither the back key nor an outside touch
		// cancels the dialog; only dismissLoadingDialog closes it.
		dialog.setCancelable(false);

		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888, and images are cached
		// both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The hooks run after all helpers above exist, so subclasses can use config,
		// preferenceUtil, dialog and mImageLoader inside them.
		initContext();
		findViews();
		setListeners();
		doVerify();
		logic();

		System.out.println("UserId==" + preferenceUtil.getUserId());
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// hasTitle is read at this call, so a subclass that wants no title must set it to false
		// before calling setContentView.
		if (hasTitle) {
			setTitle(initTitleText());
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// tv_title only exists after a layout is set; if it is missing the call does nothing and
		// the window title is left unchanged.
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 初始化上下文
	 */
	abstract protected void initContext();

	/**
	 * 获取页面头部标题内容
	 *
	 * @return
	 */
	abstract protected String initTitleText();

	/**
	 * 获取布局对象
	 */
	abstract protected void findViews();

	/**
	 * 设置监听器
	 */
	abstract protected void setListeners();

	/**
	 * 其它操作
	 */
	abstract protected void logic();

	public void showLongToast(String msg) {
		ToastUtil.showMessageLong(activity, msg);
	}

	public void showToast(String msg) {
		ToastUtil.showMessage(activity, msg);
	}

	public void showDialog(Context context, String title, String message, String posMsg, DialogInterface.OnClickListener onPosListener) {
		// Passes a null negative label, which selects the single-button branch of the overload
		// below.
		showDialog(context, title, message, posMsg, null, onPosListener, null);
	}

	public void showDialog(Context context, String title, String message, String posMsg, String netMsg, DialogInterface.OnClickListener onPosListener, DialogInterface.OnClickListener onNegClickListener) {
		// A blank label gives a one-button dialog; for example netMsg "  " trims to "" and only
		// the positive button is shown.
		if (netMsg == null || netMsg.trim().equals("")) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(posMsg, onPosListener).show();
		} else {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(posMsg, onPosListener).setNegativeButton(netMsg, onNegClickListener).show();
		}
	}

	/**
	 * 验证操作
	 */
	private void doVerify() {

	}

	public void showLoadingDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissLoadingDialog() {
		dialog.dismiss();
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when the delivering context belongs to this same package.
			if (context.getPackageName().equals(getPackageName())) {
				finish(); //关闭单前activity
			}
		}
	};


	@Override
	protected void onDestroy() {
		//取消广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Only the activity that owns the shared static dialog dismisses and clears it, so
		// destroying another screen leaves that dialog alone and no reference to a destroyed
		// activity is kept.
		if (mLoadingDialog != null && mLoadingDialog.getOwnerActivity() == this) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}

	//Button 按钮点击文字变粗显示
	public boolean onTouch(View v, MotionEvent event) {

		// Every listed button with the touched view's id is updated. On down its text is wrapped
		// in bold tags; on up the text is turned into a plain String, which drops the bold. For
		// example, "OK" shows bold while pressed and plain after release. Other actions, including
		// cancel, leave the text unchanged.
		for (Button bt : btList) {
			if (bt.getId() == v.getId()) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						bt.setText(Html.fromHtml("<b>" + bt.getText() + "</b>"));
						break;
					}
					case MotionEvent.ACTION_UP: {
						bt.setText(Html.fromHtml("" + bt.getText()));
						break;
					}
					default:
						break;
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}

	/**
	 * Handler回调，子类按需重写
	 */
	protected void OnHandlerOk(Object obj) {

	}

	protected void OnHandlerErr(Object obj) {

	}

	/**
	 * Created without a Looper argument, the handler binds to the thread that builds the activity,
	 * so both callbacks run on the UI thread.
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
				default:
					break;
			}
		}
	};


	protected void cancelSumbit(Runnable runnable) {
		// Only pending posts of this runnable on mHandler are removed; a run already in progress
		// is not stopped.
		mHandler.removeCallbacks(runnable);
	}

	//显示加载框
	public static void showProgressDialog(int msgId,Context context) {
		// A new dialog is made only when none is showing; while one is showing the call does
		// nothing. The owner is set only for Activity contexts, so a dialog made from any other
		// context is never cleared in onDestroy.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(context,R.style.MyDialog);
			if (context instanceof Activity) {
				mLoadingDialog.setOwnerActivity((Activity) context);
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.show();
			}
		}
	}


	//显示加载框
	public static void showProgressDialog(String msg,Context context) {
		// Same rule as the int overload: it reuses a showing dialog and records the owner only for
		// Activity contexts.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(context,R.style.MyDialog);
			if (context instanceof Activity) {
				mLoadingDialog.setOwnerActivity((Activity) context);
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.show();
			}
		}
	}

	//隐藏加载框
	public static void dismissProgressDialog() {
		// The reference is kept after dismissing; the next show call sees it is not showing and
		// replaces it.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}




	/**
	 * 解除广播接收器
	 *
	 */
	protected void unRegisterSystemBroadcastReceiver() {
		// The null guard makes repeated calls harmless, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (mSystemBroadcastReceiver != null) {
			unregisterReceiver(mSystemBroadcastReceiver);
			mSystemBroadcastReceiver = null;
		}
	}

	/**
	 * 注册广播接收器
	 *
	 */
	protected void registerSystemBroadcastReceiver() {
		// At most one receiver is registered; calling this again while it exists does nothing.
		if (mSystemBroadcastReceiver == null) {
			mSystemBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Log.d(TAG, ">>>>>> action=" + action);
					if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						processNetstate();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //网络变化事件
			// Registered on the context, unlike the local kill receiver, because connectivity
			// changes are system broadcasts.
			registerReceiver(mSystemBroadcastReceiver, filter);
		}
	}

	/**
	 * 显示中间toast
	 *
	 * @param message
	 */
	protected void showCenterToast(String message) {
		//使用LayoutInflater来加载toast_layout布局文件
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflating with a null parent ignores the root's layout params; the toast only needs the
		// view.
		View view = layoutInflater.inflate(R.layout.toast_layout, null);

		TextView chapterNameTV = (TextView)view.findViewById(R.id.chapterName);
		chapterNameTV.setText(message);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0); //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
		toast.setDuration(Toast.LENGTH_SHORT); //短时显示
		toast.setView(view); //添加视图文件
		toast.show();
	}

	/**
	 * 处理网络状态
	 */
	protected void processNetstate() {
		Log.d(TAG, ">>>> 处理网络状态[isWifi=" + JalvadorUtil.isWifiConnected(this)
				+ "],[isMobile=" + JalvadorUtil.isMobileConnected(this)
				+ "],[isNetConnected=" + JalvadorUtil.isNetworkConnected(this)
				+ "],[isNetworkAvailable=" + JalvadorUtil.isNetworkAvailable(this) + "]");
		// Both checks must pass. Otherwise the screen is marked offline and a toast is shown on
		// each connectivity change that fails them.
		if(JalvadorUtil.isNetworkAvailable(this) && JalvadorUtil.isNetworkConnected(this)) { //有可用网络
			isConnected = true;
		} else {
			isConnected = false;
			ToastUtil.showMessage(this, "网络连接错误");
		}
		Log.d(TAG, ">>>>>> isConnected=" + isConnected);
	}

	/**
	 * 获取网络连接状态
	 *
	 * @return
	 */
	public boolean isConnected() {
		// Returns the value from the last processNetstate call, or true if it has never run.
		return isConnected;
	}
}
