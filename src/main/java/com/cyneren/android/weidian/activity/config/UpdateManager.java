/*
 * Checks a remote version endpoint, saves the server's domain and page URLs to preferences and,
 * when a newer build exists, offers it in a dialog, downloads the APK on a background thread and
 * opens the system installer. Control starts at checkUpdate, whose asynchronous GET reply either
 * ends the check or leads to showNoticeDialog, then showDownloadDialog and downloadApkThread. The
 * caller's handler learns the check is over through a delayed DOWNLOAD message, or DOWNLOAD_FINISH
 * when the user declines an update whose update_force is 1. Download progress and completion go
 * instead to the internal mHandler, which moves the progress bar and calls installApk. Fields such
 * as appUpdateUrl, mSavePath, progress and cancelUpdate are shared by the callback, the dialogs
 * and the download thread.
 */
package com.cyneren.android.weidian.activity.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 软件更新功能实现
 */
public class UpdateManager {

    private static String TAG = UpdateManager.class.getSimpleName();

    private Context mContext;
    /* 是否需要更新标记 */
    private boolean isUpdate;
    /* 检测结束后的回调 */
    private Handler handler;
    /**
     * Receives the domain and the four page URLs parsed from a successful version response,
     * whether or not an update exists.
     */
    private PreferenceUtil mPreferenceUtil;

    /**
     * The context is used both to build the AlertDialogs and to launch the installer activity. The
     * handler belongs to the caller and only ever receives the DOWNLOAD and DOWNLOAD_FINISH codes,
     * always delayed by DELAY.
     */
    public UpdateManager(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        this.mPreferenceUtil = new PreferenceUtil(mContext);
    }

    /**
     * 检测软件更新
     */
    public void checkUpdate() {
        // Returns at once; the result arrives later through the request callback and, in the end,
        // as a message on the caller's handler.
        isWdwdUpdate();
    }


    /* 从服务器上更新有量软件版本信息 */
    private String appUpdateUrl = "";
    /**
     * File name of the downloaded APK inside mSavePath; the download thread writes it and
     * installApk reads the same path.
     */
    private String appName = "wdwd";

    /* 升级时的强制更新标志 */
    private int update_force = 0;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    private String updateTitle = "有量软件更新";
    private String updateText = "检测到新版本，立即更新吗?";
    /**
     * Replaced by "取消" once a response has a non-zero update_force; nothing in this class sets it
     * back.
     */
    private String updateBtnCancel = "先逛逛";
    private String updateBtnOk = "去更新";
    /**
     * Assigned in showDownloadDialog before the download thread starts, because mHandler's
     * DOWNLOAD case calls setProgress on it.
     */
    private ProgressBar mProgress;
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;

    private Dialog mDownloadDialog;
    /**
     * Milliseconds; every message to the caller's handler is posted this long after the event.
     */
    private static final int DELAY = 1000;

    /**
     * Sends the GET with platform, the installed version name and the client credentials. Every
     * outcome except a newer version (server error, no update, parse error, network failure) ends
     * with DOWNLOAD sent to the caller.
     */
    private void isWdwdUpdate() {
        // Cleared first so that a failed or negative reply leaves the flag false from any earlier
        // check.
        isUpdate = false;
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addQueryStringParameter("platform", "android");
        LogUtil.i(TAG, "获取版本号：" + getVersionName(mContext));
        mRequestParams.addQueryStringParameter("version", getVersionName(mContext));

        String url = "https://openapi.vendor.example/api/app/app/shop/version";

        mRequestParams.addQueryStringParameter("client_id", AppConfig.client_id);
        mRequestParams.addQueryStringParameter("client_secret", AppConfig.client_secret);
        new Gson();

        LogUtil.i(TAG, "获取版本更新请求参数版本号：" + getVersionName(mContext));
        LogUtil.i(TAG, "获取版本更新URL为：" + url);

        HttpUtils mHttpUtils = new HttpUtils();
        // Read timeout of 20 * 1000 = 20000 ms on the socket.
        mHttpUtils.configSoTimeout(20 * 1000);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(TAG, "获取版本更新成功数据为：" + responseInfo.result);
                try {
                    JSONObject mJsonObject = new JSONObject(responseInfo.result);
                    String status = mJsonObject.optString("status");
                    // optString gives an empty string when status is missing, so such a reply
                    // takes the success branch below.
                    if (status.equals("error")) {
                        int code = mJsonObject.optInt("code");

                        String errerMsg = "";
                        // Maps known server codes to text; any other code leaves errerMsg empty.
                        // The text is only logged and not shown to the user.
                        if (code == 10001) {
                            errerMsg = "传入的参数有误";
                        } else if (code == 10002) {
                            errerMsg = "缺少参数";
                        } else if (code == 10003) {
                            errerMsg = "传入了非法参数";
                        } else if (code == 10004) {
                            errerMsg = "权限不对";
                        } else if (code == 10005) {
                            errerMsg = "json数据里缺少必要参数或为空";
                        } else if (code == 10006) {
                            errerMsg = "数据已经存在";
                        } else if (code == 13001) {
                            errerMsg = "订单状态不对";
                        } else if (code == 13002) {
                            errerMsg = "订单修改缺少必要的数据";
                        } else if (code == 13003) {
                            errerMsg = "订单已发货/已完成";
                        } else if (code == 13004) {
                            errerMsg = "订单价格不能小于0";
                        } else if (code == 13005) {
                            errerMsg = "商品库存不足";
                        } else if (code == 13006) {
                            errerMsg = "商品购买数超限购数";
                        } else if (code == 13501) {
                            errerMsg = "订单退款价格大于订单价格";
                        } else if (code == 13502) {
                            errerMsg = "退款状态不对";
                        } else if (code == 15001) {
                            errerMsg = "订单发短信没有收货手机号";
                        } else if (code == 15002) {
                            errerMsg = "发送短信失败";
                        } else if (code == 15003) {
                            errerMsg = "订单已经发送过短信";
                        } else if (code == 17001) {
                            errerMsg = "验证码验证失败";
                        } else if (code == 17002) {
                            errerMsg = "验证码过期";
                        } else if (code == 18101) {
                            errerMsg = "app 版本过高";
                        } else if (code == 18201) {
                            errerMsg = "不支持的店铺认证方式";
                        } else if (code == 18202) {
                            errerMsg = "认证处理中,店铺不能再认证";
                        } else if (code == 20001) {
                            errerMsg = "数据解析错误";
                        } else if (code == 20002) {
                            errerMsg = "数据转换错误";
                        } else if (code == 21001) {
                            errerMsg = "redis数据插入错误";
                        } else if (code == 21002) {
                            errerMsg = "redis数据查询错误";
                        } else if (code == 30001) {
                            errerMsg = "数据库插入出错";
                        } else if (code == 30002) {
                            errerMsg = "数据库查询出错";
                        } else if (code == 30003) {
                            errerMsg = "数据库更新出错";
                        } else if (code == 30004) {
                            errerMsg = "数据不存在";
                        } else if (code == 30005) {
                            errerMsg = "数据库事务错误";
                        } else if (code == 30006) {
                            errerMsg = "数据库删除出错";
                        }
                        LogUtil.i(TAG, "检测更新异常信息为:" + errerMsg);
                        // An error reply is reported to the caller exactly like a reply with no
                        // update.
                        handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                    } else {

                        // getJSONObject throws when data is missing, which lands in the
                        // JSONException catch and sends DOWNLOAD.
                        JSONObject dataObject = mJsonObject.getJSONObject("data");
                        JSONObject mJsonObjectUrls = dataObject.optJSONObject("urls");
                        JSONObject mJsonObjectHost = dataObject.optJSONObject("openapi_info");
                        LeeLogUtil.i(TAG, "获取urls相关内容：" + String.valueOf(mJsonObjectUrls));
                        LeeLogUtil.i(TAG, "获取主机地址数据相关内容：" + String.valueOf(mJsonObjectHost));
                        // Both sandbox 0 and sandbox 1 store the given domain; any other value
                        // stores nothing. A missing domain key throws and ends parsing.
                        if (mJsonObjectHost != null) {
                            if (mJsonObjectHost.optInt("sandbox") == 0) {
                                LeeLogUtil.i(TAG, "线上版本：");
                                mPreferenceUtil.setDOMAIN(mJsonObjectHost.getString("domain"));
                            } else if (mJsonObjectHost.optInt("sandbox") == 1) {
                                LeeLogUtil.i(TAG, "线下版本：");
                                mPreferenceUtil.setDOMAIN(mJsonObjectHost.getString("domain"));
                            }
                            LeeLogUtil.i(TAG, "获取主机地址分析后内容：" + mPreferenceUtil.getDOMAIN());
                        }

                        // All four keys are required: getString throws on the first one missing,
                        // and the values saved before it stay in preferences.
                        if (mJsonObjectUrls != null) {
                            mPreferenceUtil.setABOUTURL(mJsonObjectUrls.getString("about_url"));
                            mPreferenceUtil.setHELPURL(mJsonObjectUrls.getString("help_url"));
                            mPreferenceUtil.setSTARURL(mJsonObjectUrls.getString("stat_url"));
                            mPreferenceUtil.setSTATISTICS_URL(mJsonObjectUrls.getString("statistics_url"));
                            LeeLogUtil.i(TAG, "获取urls关于相关内容：" + mPreferenceUtil.getABOUTURL());
                            LeeLogUtil.i(TAG, "获取urls帮助相关内容：" + mPreferenceUtil.getHELPURL());
                            LeeLogUtil.i(TAG, "获取urls统计相关内容：" + mPreferenceUtil.getSTARURL());
                            LeeLogUtil.i(TAG, "获取urls新统计相关内容：" + mPreferenceUtil.getSTATISTICS_URL());
                        }

                        // Preferences are written above before this check, so they are refreshed
                        // even when no update exists. A missing exist_new throws.
                        if (dataObject.getInt("exist_new") == 0) {
                            LogUtil.i(TAG, "检测更新的状态为：无更新");
                            handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                            isUpdate = false;
                            LogUtil.i(TAG, "已经是最新版本");
                        } else {
                            LogUtil.i(TAG, "检测更新的状态为:有更新");
                            JSONObject mJsonObjectVersionInfo = dataObject.optJSONObject("version_info");
                            LogUtil.i(TAG, "检测有更新的版本更新号为:" + mJsonObjectVersionInfo.optString("version"));
                            LogUtil.i(TAG, "检测有更新的版本是否强制更新状态为:" + mJsonObjectVersionInfo.optInt("update_force"));
                            // Any non-zero value changes the cancel label. For example, 2 relabels
                            // the button, but the click handler below then still sends DOWNLOAD,
                            // because only 1 sends DOWNLOAD_FINISH.
                            update_force = mJsonObjectVersionInfo.optInt("update_force");
                            if (update_force != 0) {
                                updateBtnCancel = "取消";
                            }
                            LogUtil.i(TAG, "检测有更新的版本更新功能列表为:" + mJsonObjectVersionInfo.optString("update_info"));
                            // An empty or missing update_info keeps the default prompt text.
                            if (!TextUtils.isEmpty(mJsonObjectVersionInfo.optString("update_info"))) {
                                updateText = mJsonObjectVersionInfo.optString("update_info");
                            }
                            LogUtil.i(TAG, "检测有更新的版本是否强制更新地址为:" + mJsonObjectVersionInfo.optString("update_url"));
                            // Read by downloadApkThread as the APK source; it is not checked here,
                            // so a bad URL only fails later with MalformedURLException.
                            appUpdateUrl = mJsonObjectVersionInfo.optString("update_url");
                            isUpdate = true;
                            // From here the caller's handler hears nothing until the user picks a
                            // button or the download ends.
                            showNoticeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "检测更新解析异常：" + e.getMessage());
                    // A parse failure ends the check the same way as a reply with no update.
                    handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                    isUpdate = false;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP failure is reported to the caller like a reply with no update.
                LogUtil.i(TAG, "获取版本更新失败数据为：" + error.getExceptionCode() + "," + msg);
                isUpdate = false;
                handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
            }
        });


    }

    /* 获取软件版本名称 */
    private String getVersionName(Context context) {
        // Falls back to an empty string when the package is not found, and that value is then sent
        // as the version parameter.
        String versionName = "";
        try {
            // Looks up a fixed package name, not the context's own package, so the version read is
            // that of the named package.
            versionName = context.getPackageManager().getPackageInfo("com.cyneren.android.weidian",
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /* 显示新版本通知对话框 */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(updateTitle);
        builder.setMessage(updateText);
        // The update action is placed on the negative button and the cancel label on the positive
        // button below. Choosing it moves straight to the progress dialog and starts the download.
        builder.setNegativeButton(updateBtnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setPositiveButton(updateBtnCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a forced update (update_force == 1) sends DOWNLOAD_FINISH to the
                        // caller when declined; all other values send DOWNLOAD.
                        if (update_force == 1) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(DOWNLOAD_FINISH, DELAY);
                        } else {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                        }
                    }
                });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /* 显示软件下载对话框 */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Title and cancel text come from string resources, unlike the notice dialog, which uses
        // the fields.
        builder.setTitle(R.string.soft_updating);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The progress bar must be found before downloadApk runs, or an early DOWNLOAD message
        // would reach a null mProgress.
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton(R.string.soft_update_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes at once, but the thread stops only when its loop next
                        // checks cancelUpdate.
                        dialog.dismiss();
                        // 设置取消状态
                        cancelUpdate = true;
                        // Cancelling reports to the caller at once with DOWNLOAD; the thread then
                        // leaves its loop without posting DOWNLOAD_FINISH, so no install is
                        // started.
                        handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                    }
                });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /* 下载APK文件 */
    private void downloadApk() {
        // Runs the network and file work off the calling thread; the UI is updated only through
        // mHandler messages.
        new downloadApkThread().start();
    }

    /**
     * Used in the finally block, so it also runs on streams the try block already closed; close
     * errors are printed and ignored.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* 下载文件线程 */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            // Writes the APK to <external storage>/download/wdwd and posts a progress message
            // after each read.
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获取存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory()
                            + "/";
                    // Assigned only when storage is mounted; installApk relies on it, and it is
                    // only reached after this point.
                    mSavePath = sdpath + "download";
                    URL url = new URL(appUpdateUrl);
                    // 创建连接
                    conn = (HttpURLConnection) url
                            .openConnection();
                    // getContentLength, called next, returns -1 when the server sends no length,
                    // which leaves the progress value unchanged.
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level and its result is not
                        // checked; a failure shows up as an IOException when the file is opened.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, appName);
                    // Opening the stream this way replaces any earlier file of the same name.
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream, so count only grows on positive reads.
                        int numread = is.read(buf);
                        if (numread > 0) {
                            count += numread;
                        }
                        // 计算进度条位置
                        if (length > 0) {
                            // For example, count 512 of length 2048 gives (512 / 2048) * 100 = 25;
                            // the float cast keeps the division from truncating to 0.
                            progress = (int) (((float) count / length) * 100);
                        }
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // End of stream posts DOWNLOAD_FINISH to mHandler, not to the caller, so
                        // the installer opens right after the last progress update.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // Written before the cancel check, so the chunk in progress is still saved
                        // when the user cancels.
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // Closed here on success; the finally block closes again and disconnects.
                    fos.close();
                    is.close();
                } else {
                    // Without mounted storage nothing is downloaded, and the caller is told the
                    // check is over.
                    handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessageDelayed(DOWNLOAD, DELAY);
            } finally {
                // Runs on every path, including cancel, so the connection and streams are released
                // whatever happens.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    /* 安装APK文件 */
    private void installApk() {
        // Returns silently when the file is missing; the caller's handler gets no message on that
        // path.
        File apkfile = new File(mSavePath, appName);
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Passes a plain file URI with the APK MIME type so that the system package installer
        // handles the intent.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs UpdateManager, which must have one. Its messages come only from the download
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Copies the shared progress field, written by the download thread, into the bar.
                case DOWNLOAD:
                    // 设置进度条位置
                    mProgress.setProgress(progress);
                    break;
                // Reached once, when the stream ends without a cancel.
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

}
