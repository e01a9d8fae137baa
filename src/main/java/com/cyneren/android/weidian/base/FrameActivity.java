/*
 * Main screen that hosts three child activities as tabs: home, message list and settings. It uses
 * ActivityGroup's LocalActivityManager and a TabHost. onCreate saves the SHOP_ID and URL_ITEM
 * launch extras to preferences, registers a push-message receiver, starts JPush and builds the
 * tabs. onResume picks the tab named by the MAIN_TABID extra. The static tab host lets
 * setCurrentTab switch tabs from other classes. The back key needs two presses within two seconds
 * to close the screen.
 */
package com.cyneren.android.weidian.base;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.IndexActivity;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.activity.message.MessageListActvitiy;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class FrameActivity extends ActivityGroup {

	/**
	 * Static so setCurrentTab can reach it without an instance; it holds the host of the most
	 * recently created FrameActivity.
	 */
	private static TabHost mTabhost;

	public static final String TAG = FrameActivity.class.getSimpleName();

	public static final String TAB_MESSAGE = "MessageTab";

	public static final String TAB_SHOP = "SettingTab";

	public static final String TAB_HOME = "HomeTab";

	private JalvadorApplication mApplistion;

	protected int pressCount = 0;

	private PreferenceUtil mPreference;

	private View mMessageView;

	public static String TEST_IMAGE = "";

	private static final String FILE_NAME = "tempWdwdlogo.png";

	private MessageReceiver mMessageReceiver;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	public static final String KEY_TITLE = "title";

	public static final String KEY_MESSAGE = "message";

	public static final String KEY_EXTRAS = "extras";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreference = new PreferenceUtil(this);
		String shopId = this.getIntent().getStringExtra("SHOP_ID");
		 String url = this.getIntent().getStringExtra("URL_ITEM");


		// A missing or blank SHOP_ID leaves the stored user id unchanged.
		if (shopId != null && !shopId.trim().equals("")) {

			mPreference.setUserId(shopId);
		}
		// The URL is stored unless it is null or, after trimming, equals the literal "URL_ITEM".
		if (url != null && !url.trim().equals("URL_ITEM")) {

			mPreference.setUrl(url);
		}
		
		//注册广播接收器 
		registerMessageReceiver();
		//jpush
		JPushInterface.init(getApplicationContext()); // 初始化 JPush
		setContentView(R.layout.layout_main_tab);

		LocalActivityManager actvityGroup = getLocalActivityManager();

		mApplistion = JalvadorApplication.getInstance();

		mTabhost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must receive the LocalActivityManager before addTab, because each tab's content is
		// an Intent started as an embedded activity.
		mTabhost.setup(actvityGroup);

		mTabhost.addTab(mTabhost
				.newTabSpec(TAB_HOME)
				.setIndicator(
						newTabIndicator(R.string.home_main_tab_home,
								R.drawable.main_tab_home))
				.setContent(new Intent(this, IndexActivity.class)));
		// 消息tab
		mTabhost.addTab(mTabhost
				.newTabSpec(TAB_MESSAGE)
				.setIndicator(
						mMessageView = newTabIndicator(
								R.string.message_main_tab_message,
								R.drawable.main_tab_message))
				.setContent(
						new Intent(this, MessageListActvitiy.class)));
		mTabhost.addTab(mTabhost
				.newTabSpec(TAB_SHOP)
				.setIndicator(
						newTabIndicator(R.string.shop_main_tab_shop,
								R.drawable.main_tab_shop))
				.setContent(
						new Intent(this, SettingActivity.class)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 友盟统计

		mApplistion.setCurrentActivity(this);
		Intent intent = this.getIntent();

		// getIntent returns the launch intent on every resume, so each return to this screen
		// selects that intent's MAIN_TABID tab again. The home default applies only when there is
		// no intent.
		if (intent != null) {
			String tHost = intent.getStringExtra("MAIN_TABID");
			
			
			mTabhost.setCurrentTabByTag(tHost);
		} else {
			mTabhost.setCurrentTabByTag(TAB_HOME); // 默认为首页
		}

	}

	public void refreshMessage() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This pairs with the registerReceiver call in registerMessageReceiver, which onCreate
		// makes.
		unregisterReceiver(mMessageReceiver);
	}

	public static void setCurrentTab(String tab) {

		if (null != mTabhost) {
			mTabhost.setCurrentTabByTag(tab);
		}
	}

	private View newTabIndicator(int msgIDRes, int iconIDRes) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_main_tab_indicator, null);
		TextView txtIcon = (TextView) view
				.findViewById(R.id.main_tab_indicator_id_icon);
		txtIcon.setText(msgIDRes);
		// The icon is the top compound drawable, so it is drawn above the label text.
		txtIcon.setCompoundDrawablesWithIntrinsicBounds(0, iconIDRes, 0, 0);
		return view;
	}

	// 设置按两次回退键才能退出应用

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;// 返回值
		// Only back ACTION_DOWN is handled here; the matching ACTION_UP and every other key go to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i(TAG, "main back key");
			this.onBackKeyPressed();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	protected void onBackKeyPressed() {
		// 这里可以判断 pressCount 的值，然后执行不同的操作
		pressCount++;
		// The first press sets pressCount to 1, shows a toast and schedules a reset to 0 after
		// 2000 ms on a Timer thread. A second press inside that window makes it 2 and finishes the
		// activity. Each press past the first creates its own Timer.
		if (pressCount >= 2) { // 按两次退出APP
			finish();
		} else {
			ToastUtil.showMessage(this, R.string.double_press);

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					pressCount = 0;
				}

			}, 2000);
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver is registered system-wide, not through LocalBroadcastManager, and only
		// listens for MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);

				StringBuilder showMsg = new StringBuilder();
				// The text reads "message : <text>\n", with an "extras : <text>\n" line added only
				// when extras is non-empty.
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			
			}
		}
	}
	
}
