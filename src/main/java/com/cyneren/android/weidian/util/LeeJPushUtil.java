/*
 * Registers the device with JPush under an alias derived from the shop id and one fixed tag, then
 * logs the result code reported by the SDK callback.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cyneren.android.weidian.http.HttpConfig;

import java.util.LinkedHashSet;
import java.util.Set;

public class LeeJPushUtil {

    /**
     * Context handed to JPush on each registration.
     */
    private Context mContext;

    private static String TAG = LeeJPushUtil.class.getSimpleName();

    public LeeJPushUtil(Context ctx) {
        mContext = ctx;
    }


    /**
     * Does nothing for a null or empty shop_id. Otherwise the alias is the bare shop id when
     * HttpConfig.isApiVersionType is true, and the id with "_dev" appended when it is false.
     */
    public void sendJPushTagAlias(String shop_id) {

        // LinkedHashSet keeps tag insertion order; only one tag is added.
        Set<String> tagSet = new LinkedHashSet<String>();
        if(TextUtils.isEmpty(shop_id)){
            Log.i(TAG,"别名(商店ID)参数为空");
            return;
        }
        tagSet.add("ylwdwdpush_android");
        if(HttpConfig.isApiVersionType){//线上环境
            JPushInterface.setAliasAndTags(mContext, shop_id, tagSet, mAliasCallback);
            return;
        }else{
            JPushInterface.setAliasAndTags(mContext, shop_id+"_dev", tagSet, mAliasCallback);
            return;
        }


    }

    /**
     * Invoked by JPush with the result code: 0 means success, codes 6001 to 6008 are logged with
     * their specific causes at info level, and any other code is logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG,"发送设置别名成功");
                    break;

                case 6001:
                    Log.i(TAG,"无效的设置，tag/alias 不应参数都为 null");
                    break;

                case 6002:
                    Log.i(TAG,"设置超时");
                    break;

                case 6003:
                    Log.i(TAG,"alias 字符串不合法:有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。");
                    break;

                case 6004:
                    Log.i(TAG,"alias超长。最多 40个字节:中文 UTF-8 是 3 个字节");
                    break;

                case 6005:
                    Log.i(TAG,"某一个 tag 字符串不合法:有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。");
                    break;

                case 6006:
                    Log.i(TAG,"某一个 tag 超长。一个 tag 最多 40个字节:中文 UTF-8 是 3 个字节");
                    break;

                case 6007:
                    Log.i(TAG,"tags 数量超出限制。最多 100个:这是一台设备的限制。一个应用全局的标签数量无限制。");
                    break;

                case 6008:
                    Log.i(TAG,"tag/alias 超出总长度限制。总长度最多 1K 字节");
                    break;

                default:
                    String logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };
}
