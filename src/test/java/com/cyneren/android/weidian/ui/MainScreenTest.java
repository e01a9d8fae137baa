/*
 * Robolectric tests of the main screen after sign-in. The first adds one paid and one unpaid
 * order, relaunches through the splash screen, and checks today's figures, the shop title and the
 * cached logo against the backend. The second toggles the side menu and checks which activity each
 * tile and the message icon start. The third logs out from the menu, after first cancelling once,
 * and then from the settings screen.
 */
package com.cyneren.android.weidian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ShopApi;
import backend.TradeApi;

/** The main screen: the shop, today's figures, the sliding menu and the tiles; logging out. */
@RunWith(WeidianRunner.class)
public class MainScreenTest {
	@Test
	public void showsTheShopAndTodaysFiguresFromTheBackend() {
		NewMainActivity first = Screens.mainScreen();
		String shopId = new PreferenceUtil(first).getUserId();
		// Only the paid order counts toward cash, 2 × 12.50 = 25.00. The order count of 2 includes
		// the unpaid one.
		TradeApi.payOrder(TradeApi.placeOrder(shopId, "围巾", "12.50", 2, "王芳", "13800000001"));
		TradeApi.placeOrder(shopId, "手套", "8.00", 1, "李雷", "13800000002");

		// the app opened again: the launcher goes straight to the main screen
		Robolectric.buildActivity(SplashActivity.class).setup();
		NewMainActivity main = Screens.next(NewMainActivity.class);
		// The figures fill in after loading, so the test waits on the cash value before reading
		// the rest.
		Screens.waitFor(() -> "25.00".contentEquals(((TextView) main.findViewById(R.id.todayCash)).getText()));
		assertEquals("2", ((TextView) main.findViewById(R.id.todayOrder)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.todayVisitor)).getText().toString());
		// the shop's name and logo, fetched on the way in, show on the screen
		Object title = ShopApi.field(shopId, "shop_title");
		assertEquals(title, ((TextView) main.findViewById(R.id.shopTitle)).getText().toString());
		assertEquals(ShopApi.field(shopId, "pic_path"), new PreferenceUtil(main).getShopLogo());
	}

	@Test
	public void theMenuOpensAndClosesAndEachTileOpensItsScreen() {
		NewMainActivity main = Screens.mainScreen();
		main.findViewById(R.id.menuToggle).performClick();
		assertTrue(main.findViewById(R.id.layout_exit).isShown());
		main.findViewById(R.id.menuToggle).performClick();
		assertFalse(main.findViewById(R.id.layout_exit).isShown());

		// Class names are relative to the ui package; MyStatisticsActivity sits directly in it.
		String[][] tiles = {{"发布商品", "product.NewPublishProductActivity"}, {"我的宝贝", "product.NewMyProductActivity"},
				{"订单管理", "order.NewOrderTabManageActivity"}, {"会员管理", "customer.CustomerManageActivity"},
				{"我的收入", "myincome.MyIncomeActivity"}, {"店铺管理", "shopmanage.NewShopManageActivity"},
				{"我的统计", "MyStatisticsActivity"}};
		for (String[] tile : tiles) {
			Screens.tap(main, tile[0]);
			// nextIntent takes the intent started by the latest tap, so each tile is checked
			// against its own intent.
			assertEquals("com.cyneren.android.weidian.ui." + tile[1], Screens.nextIntent().getComponent().getClassName());
		}
		main.findViewById(R.id.messageListIv).performClick();
		assertEquals(com.cyneren.android.weidian.ui.message.NewMessageActvitiy.class.getName(),
				Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void logOutFromTheMenuOrSettingsAndCancelKeepsTheSession() {
		NewMainActivity main = Screens.mainScreen();
		PreferenceUtil prefs = new PreferenceUtil(RuntimeEnvironment.getApplication());
		String shopId = prefs.getUserId();
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "退出登录");
		Screens.tapInDialog("取消");
		// Cancelling the dialog keeps the stored user id.
		assertEquals(shopId, prefs.getUserId());
		Screens.tap(main, "退出登录");
		Screens.tapInDialog("退出");
		Screens.next(ChooseLoginOrRegisterActivity.class);
		// Confirmed logout leaves the stored user id as an empty string.
		assertEquals("", prefs.getUserId());

		// The id is restored before SettingActivity is built, so the second logout starts from a
		// signed-in state.
		prefs.setUserId(shopId);
		com.cyneren.android.weidian.activity.SettingActivity settings =
				Robolectric.buildActivity(com.cyneren.android.weidian.activity.SettingActivity.class).setup().get();
		Screens.tap(settings, "退出登录");
		Screens.tapInDialog("退出");
		Screens.next(ChooseLoginOrRegisterActivity.class);
		assertEquals("", prefs.getUserId());
	}
}
