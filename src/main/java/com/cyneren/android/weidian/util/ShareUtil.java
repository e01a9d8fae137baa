/*
 * Sends text, images and links to social and system targets through ShareSDK. Each method builds a
 * fresh Platform.ShareParams, looks up one platform by its NAME constant, attaches the caller's
 * listener and then calls share, so the outcome reaches the caller only through that listener.
 * Methods without "App" in their name mostly set a field only when it is non-null and not blank,
 * and some of them choose between an image URL and a local path by the string's prefix. The "App"
 * variants copy every argument across unchanged, null included.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareUtil {

    private static final int THUMB_SIZE = 150;
    /**
     * Fetched from the ImageLoader singleton once, when the class is first loaded.
     */
    private static ImageLoader mImageLoader = ImageLoader.getInstance();

    public static void sinaShare(Context context, String content, String image,
                                 PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Blank text is skipped: content of "   " trims to "" and leaves the text field unset,
        // just as null does.
        if (content != null && !content.trim().equals("")) {
            sp.setText(content);
        }
        if (image != null && !image.trim().equals("")) {
            // Any string starting with "http", https included, goes to setImageUrl; anything else,
            // such as "/sdcard/a.jpg", is set as a local file path.
            if (image.startsWith("http")) {
                sp.setImageUrl(image);
            } else {
                sp.setImagePath(image);
            }
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // The listener is attached before share so that it can receive the result of this call.
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    public static void sinaAppShare(Context context, String content, String image,
                                    PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // No checks here: each argument, null or blank, goes into ShareParams as given, and the
        // image is always set as a URL.
        sp.setText(content);
        sp.setImageUrl(image);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    public static void tencentShare(Context context, String title, String titleUrl,
                                    String content, String image, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (title != null && !title.trim().equals("")) {
            sp.setTitle(title);
        }
        if (content != null && !content.trim().equals("")) {
            sp.setText(content);
        }
        // Set even when titleUrl is null or blank, unlike the title, text and image fields around
        // it.
        sp.setTitleUrl(titleUrl); // 标题的超链接
        if (image != null && !image.trim().equals("")) {
            if (image.startsWith("http")) {
                sp.setImageUrl(image);
            } else {
                sp.setImagePath(image);
            }
        }

        // Looks up the QQ platform rather than QZone; qqZoneShare and qqZoneAppShare are the
        // methods that target QZone.
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.setPlatformActionListener(listener);
        // 执行图文分享
        qzone.share(sp);
    }

    public static void tencentQQAppShare(Context context, String title, String titleUrl,
                                         String content, String image, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(content);
        sp.setImageUrl(image);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }


    /**
     * Sends to QZone with every field, including site and siteUrl, copied across without checks.
     */
    public static void qqZoneShare(Context context, String title, String titleUrl, String content,
                                   String image, String site, String siteUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(content);
        sp.setImageUrl(image);
        // Site name and site URL are filled in only by the two QZone methods.
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }

    /**
     * Sets the same fields in the same order as qqZoneShare.
     */
    public static void qqZoneAppShare(Context context, String title, String titleUrl, String content,
                                      String image, String site, String siteUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(content);
        sp.setImageUrl(image);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }

    public static void wechatShare(Context context, String title, String content, String image,
                                   String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(image);
        // SHARE_WEBPAGE makes the share a web page link that points to the url set on the next
        // line.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    public static void wechatAppShare(Context context, String title, String content, String image,
                                      String url, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(image);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    public static void wechatMomentShare(Context context, String title, String content,
                                         String image, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (title != null && !title.trim().equals("")) {
            sp.setTitle(title);
        }
        if (content != null && !content.trim().equals("")) {
            sp.setText(content);
        }
        // Same URL-or-path choice as sinaShare; the share type and url below are still set
        // unconditionally, even when url is null.
        if (image != null && !image.trim().equals("")) {
            if (image.startsWith("http")) {
                sp.setImageUrl(image);
            } else {
                sp.setImagePath(image);
            }

        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }
    public static void wechatMomentAppShare(Context context, String title, String content,
                                            String image, String url, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(image);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        // Targets WeChat Moments rather than the WeChat chat platform used by wechatShare.
        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoment.setPlatformActionListener(listener);
        wechatMoment.share(sp);
    }

    /**
     * Sends through the system SMS platform; text and image are each skipped when null or blank.
     */
    public static void smmShare(Context context, String content, String image,
                                PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (content != null && !content.trim().equals("")) {
            sp.setText(content);
        }
        if (image != null && !image.trim().equals("")) {
            // For SMS the image is always set as a local path, with no "http" branch.
            sp.setImagePath(image);
        }
        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        sms.setPlatformActionListener(listener);
        sms.share(sp);
    }
    public static void smmAppShare(Context context, String content, String image,
                                   PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        // Both fields are set unconditionally: the text as given and the image as a local path.
        sp.setImagePath(image);
        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        sms.setPlatformActionListener(listener);
        sms.share(sp);
    }

    public static void emailShare(Context context, String title, String content, String image,
                                  PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Title, text and image are each optional here; for email the image is always passed as a
        // local path.
        if (title != null && !title.trim().equals("")) {
            sp.setTitle(title);
        }
        if (content != null && !content.trim().equals("")) {
            sp.setText(content);
        }
        if (image != null && !image.trim().equals("")) {
           sp.setImagePath(image);                 
        }
        Platform email = ShareSDK.getPlatform(Email.NAME);
        email.setPlatformActionListener(listener);
        email.share(sp);
    }
    public static void emailAppShare(Context context, String title, String content, String image,
                                     PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Fields go in unchecked, as in the other "App" variants.
        sp.setTitle(title);
        sp.setText(content);
        sp.setImagePath(image);
        Platform emailApp = ShareSDK.getPlatform(Email.NAME);
        emailApp.setPlatformActionListener(listener);
        emailApp.share(sp);
    }
}
