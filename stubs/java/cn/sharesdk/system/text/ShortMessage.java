// Stand-in for the unserved ShareSDK social sharing service: only the members this app calls; no real sharing.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	@Override
	public String getName() {
		return NAME;
	}
}
