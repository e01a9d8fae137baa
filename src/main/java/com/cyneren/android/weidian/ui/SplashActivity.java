/*
 * Launch screen that decides where the app starts. initContext sets up analytics, builds the
 * preference reader, registers a broadcast receiver and starts an update check, handing mHandler
 * to UpdateManager; no code here posts to the handler, so its messages arrive through that check.
 * On START_HOME_ACTIVITY the handler uses the stored user id, password and first-run flag to open
 * the login choice, the main screen or the guide pages; on END_APP it just closes. Push and
 * analytics calls are paired across resume and pause, and onDestroy unregisters the receiver.
 */
package com.cyneren.android.weidian.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jalvador.android.prism.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.config.UpdateManager;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.ui.guide.ViewPagerActivity;
import com.cyneren.android.weidian.util.AnimationUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.StringUtil;

public class SplashActivity extends BaseActivity {

    private static final int START_HOME_ACTIVITY = 1;

    private static String TAG = SplashActivity.class.getSimpleName();

    private static final int END_APP = 2;

    private PreferenceUtil mPreference;

    // 延迟时间：2秒
    private static final int DELAY = 2000;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs on the main looper and handleMessage can start activities directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_HOME_ACTIVITY:
                    // Routing: user id and password stored → main screen; user id without password
                    // → login-or-register choice; no user id and first-run flag true →
                    // login-or-register choice; no user id and flag false → guide pages.
                    if (!TextUtils.isEmpty(mPreference.getUserId())) {
                        // 当前存在userid

                        if (TextUtils.isEmpty(mPreference.getPassword())) {
                            // 当前不存在password，进入登录或注册选择
                            startActivity(new Intent(SplashActivity.this,
                                    ChooseLoginOrRegisterActivity.class));
                            finish();
                        } else {
                            // 当前有userid和password，直接进入主界面
                            Intent intent = new Intent(SplashActivity.this,
                                    NewMainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity already in the task,
                            // so back from the main screen cannot return to the splash or anything
                            // before it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                    } else {

                        // The first-run flag is consulted only when no user id is stored; true
                        // skips the guide and goes straight to the login choice.
                        if (mPreference.getISFIRST()) {
                            startActivity(new Intent(SplashActivity.this,
                                    ChooseLoginOrRegisterActivity.class));
                        } else {
                            // 引导页
                            startActivity(new Intent(SplashActivity.this,
                                    ViewPagerActivity.class));
                            AnimationUtil.activityZoomAnimation(SplashActivity.this);
                        }
                    }
                    // Runs on every START_HOME_ACTIVITY path after the next activity is started,
                    // and the finish that follows keeps the splash out of the back stack.
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    SplashActivity.this.finish();
                    break;

                case END_APP:
                    // Closes the splash without starting any activity, so when it is the only
                    // screen the app exits.
                    LogUtil.i(TAG, "强制更新时候，点击退出APP");
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    SplashActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void initContext() {
        setContentView(R.layout.activity_splash);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        mPreference = new PreferenceUtil(this);

        registerMessageReceiver(); // used for receive msg

        // Started last, after mPreference is built, so the handler can read preferences as soon as
        // any message arrives.
        UpdateManager updateManager = new UpdateManager(activity, mHandler);
        updateManager.checkUpdate();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return null;
    }

    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo."
            + "MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of normal-priority receivers when this
        // action is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds text of the form "message : M" plus an "extras : E" line only when extras is
            // non-empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!StringUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls pair with those in onPause, TAG serving as the analytics page name, so both
        // sides must be kept or removed together.
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver from initContext; without it the activity would leak
        // the registered receiver.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
