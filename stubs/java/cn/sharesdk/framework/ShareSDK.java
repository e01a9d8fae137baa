// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/** Keeps one Platform per name. */
public class ShareSDK {

	private static Context sContext;
	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	static {
		Platform[] all = { new SinaWeibo(), new QQ(), new QZone(), new Wechat(),
				new WechatMoments(), new ShortMessage(), new Email() };
		for (Platform p : all) {
			sPlatforms.put(p.getName(), p);
		}
	}

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return sPlatforms.get(name);
	}
}
