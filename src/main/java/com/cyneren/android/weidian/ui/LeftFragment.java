/*
 * Side-menu fragment with five rows that all report clicks to this fragment; a click marks only
 * the tapped row as selected and opens its screen or the logout prompt. On resume it refreshes the
 * shop title and logo from stored preferences. Confirming logout clears cookies, the stored
 * account fields and the disk cache, then starts the login screen in a fresh task and finishes the
 * main activity through its static instance. It also offers a helper that removes WebView cache
 * databases and folders by deleting their files recursively.
 */
package com.cyneren.android.weidian.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.activity.index.WebViewPageNormalActivity;
import com.cyneren.android.weidian.util.ACache;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.CircleImageView;

import java.io.File;

public class LeftFragment extends BaseFragment implements View.OnClickListener{


    private static String TAG = LeftFragment.class.getSimpleName();
    private RelativeLayout  layout_myshop,
            layout_help,layout_setting,
            layout_share,layout_exit;
    private TextView shopMenuTitle;
    private CircleImageView shopMenuLogo;

    /**
     * Built in onViewCreated and used in onResume, which runs later, so it is set by the time the
     * logo is loaded.
     */
    protected DisplayImageOptions options;
    /**
     * Obtained in onViewCreated and cleared on logout.
     */
    private ACache mACache;

    /**
     * Appended to the app's files-directory path to find one of the WebView cache folders removed
     * in clearWebViewCache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Created in onCreate, so it is ready before onResume and before any click handler reads the
     * user id, help URL or shop data.
     */
    private PreferenceUtil mPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference = new PreferenceUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.new_activity_index_left, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The row fields are looked up here, so they stay null until the view exists and click
        // handling depends on this step.
        layout_myshop = (RelativeLayout) view.findViewById(R.id.layout_myshop);
        layout_help = (RelativeLayout) view.findViewById(R.id.layout_help);
        layout_setting= (RelativeLayout) view.findViewById(R.id.layout_setting);
        layout_share = (RelativeLayout) view.findViewById(R.id.layout_share);
        layout_exit = (RelativeLayout) view.findViewById(R.id.layout_exit);

        layout_myshop.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_exit.setOnClickListener(this);
        layout_setting.setOnClickListener(this);

        // Logo loading caches on disk and in memory, shows the round logo drawable while loading,
        // for an empty URI and on failure, clears the view first and stretches the image to the
        // view's exact size.
        options=new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.logocicle)
                .showImageForEmptyUri(R.drawable.logocicle)
                .showImageOnFail(R.drawable.logocicle)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        shopMenuTitle = (TextView) view.findViewById(R.id.shopMenuTitle);
        shopMenuLogo = (CircleImageView) view.findViewById(R.id.shopMenuLogo);
        mACache = ACache.get(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Each case selects the tapped row and deselects the other four, so at most one row shows
        // the selected state before its action runs.
        switch (v.getId()) {
            case R.id.layout_myshop:
                layout_myshop.setSelected(true);
                layout_help.setSelected(false);
                layout_share.setSelected(false);
                layout_setting.setSelected(false);
                layout_exit.setSelected(false);
                layout_myshop();
                break;
            case R.id.layout_setting:
                layout_myshop.setSelected(false);
                layout_help.setSelected(false);
                layout_share.setSelected(false);
                layout_setting.setSelected(true);
                layout_exit.setSelected(false);
                layout_setting();
                break;
            case R.id.layout_exit:
                layout_myshop.setSelected(false);
                layout_help.setSelected(false);
                layout_share.setSelected(false);
                layout_setting.setSelected(false);
                layout_exit.setSelected(true);
                exitDialog();
                break;
            case R.id.layout_help:
                layout_myshop.setSelected(false);
                layout_help.setSelected(true);
                layout_share.setSelected(false);
                layout_setting.setSelected(false);
                layout_exit.setSelected(false);
                layout_help();
                break;
            case R.id.layout_share:
                layout_myshop.setSelected(false);
                layout_help.setSelected(false);
                layout_share.setSelected(true);
                layout_setting.setSelected(false);
                layout_exit.setSelected(false);
                layout_share();
                break;

            default:
                break;
        }

    }

    protected void layout_myshop() {
        // Closes the side menu through the static NewMainActivity instance, which must be non-null
        // here, then starts that activity with the stored user id as SHOP_ID.
        NewMainActivity.instance.toggle();
        Intent mIntent = new Intent(getActivity(), NewMainActivity.class);
        mIntent.putExtra("SHOP_ID", mPreference.getUserId());
        startActivity(mIntent);
    }

    protected void layout_help(){
        Intent intent = new Intent(getActivity(), WebViewPageNormalActivity.class);
        // HTML is false and NAME carries the help-centre URL read from preferences, together with
        // the page title.
        intent.putExtra("HTML", false);
        intent.putExtra("NAME", mPreference.getHELPURL());
        intent.putExtra("TITLE", "帮助中心");
        startActivity(intent);
        // overridePendingTransition only takes effect when called right after startActivity, so
        // the slide animation must follow the launch.
        defaultUpanim();

    }

    protected void layout_share(){
        Intent intent = new Intent(getActivity(), NewShareAppActivity.class);
        startActivity(intent);
        defaultUpanim();
    }

    protected void layout_setting(){
        startActivity(new Intent(getActivity(), SettingActivity.class));
        defaultUpanim();
    }

    private void exitDialog() {

        // Only the confirm callback does any work; choosing cancel just closes the dialog.
        TipsDialog.showCustomSelectDialog(getActivity(), "提醒", "确定退出当前账号？", "取消", "退出", new TipsDialog.DialogClickListener() {

            @Override
            public void confirm() {
                // Cookies go first, so no WebView session survives once the stored account data is
                // wiped.
                clearCookies(getActivity());
                PreferenceUtil mPreference=new PreferenceUtil(getActivity());
                // Account fields are overwritten with empty strings rather than removed, so the
                // rest of the app sees them as blank values.
                mPreference.setUserId("");
                mPreference.setUsername("");
                mPreference.setShopLogo("");
                mPreference.setShopBanner("");
                mPreference.setShopTitle("");
                mPreference.setAuth("");
                mACache.clear();
                Intent intent = new Intent(getActivity(),ChooseLoginOrRegisterActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from
                // the login screen cannot return to signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The main activity is finished as well, again through its static instance, so it
                // must still exist here.
                NewMainActivity.instance.finish();
            }

            @Override
            public void cancel() {

            }
        });

    }



    //左右侧滑进入时默认动画
    private void defaultUpanim(){ getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);}

    @Override
    public void onResume() {
        super.onResume();
        // The title is replaced only when a non-empty one is stored, so an empty stored title
        // leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(mPreference.getShopTitle())) {
            shopMenuTitle.setText(mPreference.getShopTitle());
        }
        // An empty or unloadable logo URL falls back to the round logo drawable set in options.
        ImageLoader.getInstance().displayImage(mPreference.getShopLogo(), shopMenuLogo,options);
    }

    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            // A failure deleting either database is printed and swallowed, so the folder cleanup
            // below still runs.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path="+appCacheDir.getAbsolutePath());

        // This second cache folder sits under the cache directory, not the files directory used
        // for the first.
        File webviewCacheDir = new File(getActivity().getCacheDir().getAbsolutePath() + "/webviewCache");

        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            // Each folder is deleted only if it exists; deleteFile would otherwise just log that
            // it is missing.
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        // Deletes depth-first: for a folder webcache holding a/b.txt, it recurses into a, deletes
        // b.txt, then a, and finally webcache.
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // A directory can only be removed once it is empty, so this delete has to come after
            // the loop has cleared its children.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    //清除cookie即退出登录
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        // The sync manager is created before CookieManager is used, as older Android versions
        // require, and removeAllCookie then drops every cookie held for this app's WebViews.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
