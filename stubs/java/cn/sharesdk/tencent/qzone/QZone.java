// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
