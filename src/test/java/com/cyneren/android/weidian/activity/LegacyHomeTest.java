/*
 * Exercises the old tab home: the dashboard figures, the message tabs and the shop tab, plus the
 * order list, product manager and order detail screens the dashboard and messages open. Each test
 * starts from a logged-in main screen. The shop id is taken from the stored user id, and a paid
 * two-item order and a trade message for it are seeded on the backend replacement. The home
 * activity is built only after that seeding. The tab helper checks which activity a tab's intent
 * names before building it, so the tests never rely on the tab host starting activities itself.
 */
package com.cyneren.android.weidian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.index.OrderDetailActivity;
import com.cyneren.android.weidian.activity.index.OrderManageActivity;
import com.cyneren.android.weidian.activity.message.MessageListActvitiy;
import com.cyneren.android.weidian.activity.product.MyProductActivity;
import com.cyneren.android.weidian.base.FrameActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import backend.Backend;
import backend.LegacyApi;
import backend.TradeApi;

/** The old three-tab home (FrameActivity): dashboard, message list and shop settings, and what the dashboard opens. */
@RunWith(WeidianRunner.class)
public class LegacyHomeTest {
	/**
	 * Shop id used in every backend call; it is the user id saved by the log-in.
	 */
	private String shop;
	/**
	 * Order id returned by placeOrder, used for the trade message and the detail request.
	 */
	private String trade;
	private FrameActivity home;

	@Before
	public void oldHome() {
		// Must come first: it leaves a logged-in user whose id the preference read below takes as
		// the shop.
		Screens.mainScreen();
		shop = new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
		// 12.50 × 2 gives the ￥25.00 the dashboard test waits for.
		trade = TradeApi.placeOrder(shop, "青花茶杯", "12.50", 2, "王芳", Screens.newMobile());
		TradeApi.payOrder(trade);
		// A trade-kind message whose target is the order id; the message tab later opens that
		// order from it.
		LegacyApi.message(shop, "trade", trade, "王芳 买了 青花茶杯");
		home = Robolectric.buildActivity(FrameActivity.class).setup().get();
	}

	/** The activity a tab of the home holds, brought up with the tab's intent as the tab host would. */
	private <T extends Activity> T tab(String tag, Class<T> expected) {
		TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
		// Two extractions: the TabHost's shadow gives the spec for the tag, then that spec's own
		// shadow exposes its content intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag(tag));
		// A tag mapped to a different activity fails here with both class names, rather than at a
		// later cast.
		assertEquals(expected.getName(), spec.getContentAsIntent().getComponent().getClassName());
		return Robolectric.buildActivity(expected, spec.getContentAsIntent()).setup().get();
	}

	@Test
	public void dashboardShowsTodayFiguresUnderThreeTabs() {
		assertTrue(Screens.texts(home).containsAll(List.of("首页", "消息", "店铺")));
		IndexActivity index = tab(FrameActivity.TAB_HOME, IndexActivity.class);
		Screens.waitFor(() -> Screens.texts(index).contains("￥25.00"));
		// The single order seeded in set-up is expected to show as the figure "1"; on failure the
		// message lists all texts.
		assertTrue(Screens.texts(index).toString(), Screens.texts(index).contains("1"));
	}

	@Test
	public void messageTabListsTheShopsMessagesAndOpensTheOrder() {
		// Posted before the tab is built, as a product-kind message, so it must stay hidden while
		// the trade tab is selected.
		LegacyApi.message(shop, "product", "", "青花茶杯 库存不足");
		MessageListActvitiy messages = tab(FrameActivity.TAB_MESSAGE, MessageListActvitiy.class);
		Screens.waitFor(() -> Screens.texts(messages).contains("王芳 买了 青花茶杯"));
		assertFalse(Screens.texts(messages).contains("青花茶杯 库存不足"));
		// each tab lists its own kind of message
		Screens.tap(messages, "商品消息");
		Screens.waitFor(() -> Screens.texts(messages).contains("青花茶杯 库存不足"));
		assertFalse(Screens.texts(messages).contains("王芳 买了 青花茶杯"));
		Screens.tap(messages, "交易消息");
		Screens.waitFor(() -> Screens.texts(messages).contains("王芳 买了 青花茶杯"));
		ListView list = (ListView) messages.findViewById(R.id.listView_messages);
		list.performItemClick(list.getChildAt(1), 1, 1);
		OrderDetailActivity detail = Screens.next(OrderDetailActivity.class);
		// Passes only once the detail screen has requested this exact order id, showing that the
		// tapped message carried it.
		Screens.waitFor(() -> !Backend.requests("/api/nova-trade/trade/" + trade).isEmpty());
		assertEquals("订单详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void dashboardOpensTheOldOrderList() {
		Screens.tap(tab(FrameActivity.TAB_HOME, IndexActivity.class), "我的订单");
		OrderManageActivity orders = Screens.next(OrderManageActivity.class);
		// Waits for an order-list request whose shop_id parameter is this shop's id.
		Screens.waitFor(() -> Backend.requests("/api/nova-trade/trade/shop-trade").stream().anyMatch(r -> shop.equals(r.p("shop_id"))));
		assertTrue(Screens.texts(orders).contains("所有订单"));
	}

	@Test
	public void dashboardOpensTheOldProductManager() {
		Screens.tap(tab(FrameActivity.TAB_HOME, IndexActivity.class), "我的宝贝");
		MyProductActivity products = Screens.next(MyProductActivity.class);
		String path = "/api/nova-product/admin/shop/" + shop + "/product";
		Screens.waitFor(() -> !Backend.requests(path).isEmpty());
		Screens.tap(products, "排序");
		// Finds the sort option in the latest popup and clicks its parent view, the one that
		// receives the click, not the text itself.
		View stock = Screens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "库存从少到多");
		((View) stock.getParent()).performClick();
		// The tap must change the product request's order_by to a stock ordering, and the label
		// then shows the chosen option.
		Screens.waitFor(() -> Backend.requests(path).stream().anyMatch(r -> r.p("order_by").contains("stock")));
		assertEquals("库存从少到多", ((TextView) products.findViewById(R.id.textView_productAuto)).getText().toString());
	}

	@Test
	public void shopTabSharesTheApp() {
		Screens.tap(tab(FrameActivity.TAB_SHOP, SettingActivity.class), "推荐给好友");
		Screens.tapInDialog("微信好友");
		// Polls until the share flow started from the dialog reports its toast.
		Screens.waitFor(() -> "分享成功".equals(Screens.toast()));
	}
}
