package com.cyneren.android.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyneren.android.weidian.activity.index.WebViewPageActivity;
import com.cyneren.android.weidian.activity.login.ShopCreateOkActivity;
import com.cyneren.android.weidian.noold.AboutActivity;
import com.cyneren.android.weidian.util.ExitUtil;
import com.cyneren.android.weidian.widget.dialog.ConfirmDialog;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small screens and helpers nothing in the app starts: each opened by its class and doing its one job. */
@RunWith(WeidianRunner.class)
public class OrphanScreensTest {
	@Test
	public void shopCreatedAndAboutPagesOpen() {
		assertFalse(Robolectric.buildActivity(ShopCreateOkActivity.class).setup().get().isFinishing());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Screens.texts(about).containsAll(List.of("关于示例应用", "微店")));
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void webPageLoadsItsUrl() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewPageActivity.class)
				.putExtra("NAME", "http://openapi.vendor.example/app/about.html").putExtra("TITLE", "关于我们");
		WebViewPageActivity page = Robolectric.buildActivity(WebViewPageActivity.class, start).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webkitWebView);
		assertEquals("http://openapi.vendor.example/app/about.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(Screens.texts(page).contains("关于我们"));
	}

	@Test
	public void confirmDialogRunsItsButtonsAndCanForbidCancel() {
		AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		boolean[] ok = {false};
		new ConfirmDialog(host, "删除", v -> ok[0] = true, "取消", v -> { }, "确定删除该商品？").show();
		assertTrue(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除该商品？") != null);
		Screens.tapInDialog("删除");
		assertTrue(ok[0]);
		ConfirmDialog only = new ConfirmDialog(host, v -> { }, v -> { }, "请先完成认证");
		only.disableCancel();
		only.show();
		assertNull(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
		only.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(only.isShowing());
	}

	@Test
	public void exitUtilLeavesOnTheSecondBackPress() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ExitUtil exit = new ExitUtil(screen);
		exit.exit();
		assertEquals("再按一次返回键退出程序", Screens.toast());
		assertFalse(screen.isFinishing());
		// the second press ends the process: System.exit is caught here instead
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.exit();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
		assertTrue(Screens.nextIntent().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(screen.isFinishing());
	}
}
