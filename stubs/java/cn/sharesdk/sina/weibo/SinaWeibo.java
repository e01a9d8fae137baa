// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
