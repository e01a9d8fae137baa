/*
 * Robolectric tests of the statistics page and app sharing. The statistics test adds two orders
 * and opens the page in a WebView shadowed by BrowserShadow. It reads the page's order count and
 * amount, its loaded URL, and the last sign-in request sent. The share test opens the share screen
 * from the menu, shares through a platform, and copies the link to the clipboard.
 */
package com.cyneren.android.weidian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.cyneren.android.weidian.BrowserShadow;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import backend.Backend;
import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class StatisticsShareJobsTest {

	@Test
	@Config(shadows = BrowserShadow.class)
	public void statisticsPageSignsInWithTheStoredAccount() {
		NewMainActivity main = Screens.mainScreen();
		PreferenceUtil prefs = new PreferenceUtil(main);
		String shop = prefs.getUserId();
		// One paid order of 2 × 12.50 gives the 25.00 amount, and both orders give the total of 2.
		TradeApi.payOrder(TradeApi.placeOrder(shop, "手工皂", "12.50", 2, "李四", Screens.newMobile()));
		TradeApi.placeOrder(shop, "香薰", "30.00", 1, "王五", Screens.newMobile());

		main.findViewById(R.id.layout_myStatistics).performClick();
		MyStatisticsActivity stats = Screens.next(MyStatisticsActivity.class);
		BrowserShadow page = Shadow.extract(stats.findViewById(R.id.webkitWebView));
		Screens.waitFor(() -> page.page() != null && page.page().contains("订单总数：2"));
		assertTrue(page.page().contains("成交金额：￥25.00"));
		assertTrue(page.getLastLoadedUrl().startsWith(prefs.getSTATISTICS_URL()));

		List<Backend.Req> signIns = Backend.requests("/oauth/authorize");
		// Takes the last sign-in request, since sign-ins made earlier are recorded too.
		Backend.Req signIn = signIns.get(signIns.size() - 1);
		assertEquals("POST", signIn.method);
		assertEquals(prefs.getUsername(), signIn.p("username"));
		// The page signs in by POST with the username and password stored for the account.
		assertEquals("secret123", signIn.p("password"));
	}

	@Test
	public void shareTheAppThroughAPlatformOrCopyItsLink() {
		NewMainActivity main = Screens.mainScreen();
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "推荐给好友");
		NewShareAppActivity share = Screens.next(NewShareAppActivity.class);

		Screens.tap(share, "微信好友");
		// A platform share reports success with a toast once it completes.
		Screens.waitFor(() -> "分享成功".equals(Screens.toast()));

		Screens.tap(share, "复制链接");
		assertEquals("已经复制至剪贴板", Screens.toast());
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the share message followed by the app link.
		assertEquals("朋友们都在用示例小铺了，推荐给你!http://shop.example/app/", clipboard.getText().toString());
	}
}
