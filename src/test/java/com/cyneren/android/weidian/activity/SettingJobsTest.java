/*
 * Checks the settings screen's jobs, each reached through the main screen's menu: clearing the
 * cache only after confirmation, checking for a version offered by the backend replacement, rating
 * the app in a market, and opening the about and help pages. Two helpers are shared: one opens the
 * settings screen from the menu, the other waits for a web page to load. The web-page check needs
 * BrowserShadow, which only that test installs.
 */
package com.cyneren.android.weidian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyneren.android.weidian.BrowserShadow;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.index.WebViewPageNormalActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import backend.MiscApi;

@RunWith(WeidianRunner.class)
public class SettingJobsTest {

	@Test
	public void clearTheCacheOnlyWhenConfirmed() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		File cached = new File(main.getCacheDir(), "page.cache");
		// 3072 zero bytes, 3 KB, so the confirmation shows a size; the pattern accepts a decimal
		// figure with B or KB.
		Files.write(cached.toPath(), new byte[3072]);
		SettingActivity settings = settings(main);

		Screens.tap(settings, "清除缓存");
		String ask = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(ask, ask.matches("当前缓存仅为[\\d.]+K?B，确定清除？"));
		// Cancelling must leave the file; only the second round, confirmed with 清除, removes it.
		Screens.tapInDialog("取消");
		assertTrue(cached.exists());

		Screens.tap(settings, "清除缓存");
		Screens.tapInDialog("清除");
		assertFalse(cached.exists());
		assertEquals("缓存清除成功", Screens.toast());
	}

	@Test
	public void checkForUpdatesShowsTheOfferedVersion() {
		NewMainActivity main = Screens.mainScreen();
		MiscApi.offerVersion("9.0.0", "新增消息中心");
		try {
			// Counted before the tap, so the assertion after it proves the tap made exactly one
			// version request, whatever earlier checks happened.
			int checks = Backend.requests("/api/app/app/shop/version").size();
			Screens.tap(settings(main), "版本更新");
			// The check answers asynchronously, so this polls until a dialog exists and is
			// showing.
			Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有量软件更新", shadowOf(update).getTitle().toString());
			assertEquals("新增消息中心", shadowOf(update).getMessage().toString());
			assertEquals("去更新", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			assertEquals(checks + 1, Backend.requests("/api/app/app/shop/version").size());
		} finally {
			// Withdrawn in finally so the offer does not leak to later tests sharing the one
			// backend, even when an assertion fails.
			MiscApi.withdrawVersion();
		}
	}

	@Test
	public void rateTheAppInTheMarket() {
		SettingActivity settings = settings(Screens.mainScreen());
		Screens.tap(settings, "给我们评价");
		// No activity resolves the market intent yet, so the tap ends in this toast.
		assertEquals("无法打开应用市场", Screens.toast());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyneren.android.weidian"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "com.example.market.Details";
		// Registers a handler for that exact intent, so the second tap can start it; only its
		// action and data are compared.
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
		Screens.tap(settings, "给我们评价");
		Intent started = Screens.nextIntent();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(market.getData(), started.getData());
	}

	@Test
	@Config(shadows = BrowserShadow.class)
	public void aboutAndHelpShowThePagesOfTheVersionCheck() {
		NewMainActivity main = Screens.mainScreen();
		PreferenceUtil prefs = new PreferenceUtil(main);
		assertEquals("http://openapi.vendor.example/app/about.html", prefs.getABOUTURL());

		Screens.tap(settings(main), "关于我们");
		assertTrue(page(Screens.next(WebViewPageNormalActivity.class), "关于有量").contains("微店：在手机上开店"));

		// Tapped on the main screen, not on settings.
		Screens.tap(main, "帮助中心"); // the menu is still open
		assertTrue(page(Screens.next(WebViewPageNormalActivity.class), "帮助中心").contains("如何发布商品？"));
		assertEquals(prefs.getHELPURL(), "http://openapi.vendor.example/help/");
	}

	/** Menu → 设置. */
	private static SettingActivity settings(NewMainActivity main) {
		// The menu must be opened first, or 设置 cannot be tapped.
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "设置");
		return Screens.next(SettingActivity.class);
	}

	/** The page the web screen (with this title) shows, once loaded. */
	private static String page(WebViewPageNormalActivity web, String title) {
		assertTrue(Screens.texts(web).contains(title));
		// Valid only under @Config(shadows = BrowserShadow.class), which the only caller installs.
		BrowserShadow browser = Shadow.extract(web.findViewById(R.id.webkitWebView));
		// Loading is asynchronous; this polls until the shadow reports a page.
		Screens.waitFor(() -> browser.page() != null);
		assertNotNull(browser.getLastLoadedUrl());
		return browser.page();
	}
}
