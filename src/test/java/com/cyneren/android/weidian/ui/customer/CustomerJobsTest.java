/*
 * Drives the customer screens against the test backend, checking visible texts, toasts, started
 * intents and the last request the backend recorded. Orders placed through TradeApi create the
 * buyers that the customer list shows. Each test takes a fresh main screen and reads its shop id
 * from the stored preferences. It then walks from the main screen through the list, search, add
 * and detail screens. The three helpers open the list, run a phone search from the list's add
 * button, and test whether a text appears anywhere in an activity's window.
 */
package com.cyneren.android.weidian.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.index.AddCustomerActivity;
import com.cyneren.android.weidian.activity.product.SearchActivity;
import com.cyneren.android.weidian.activity.product.SearchResultActivity;
import com.cyneren.android.weidian.info.index.CustomerItemInfo;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class CustomerJobsTest {

	/**
	 * Opens the list by tapping the main screen's 会员管理 entry, so the main screen passed in must be
	 * the one showing; the returned activity is the one that tap started.
	 */
	private static CustomerManageActivity customers(NewMainActivity main) {
		Screens.tap(main, "会员管理");
		return Screens.next(CustomerManageActivity.class);
	}

	/**
	 * Reaches the search screen through the list's btn_add button, types the number and taps 搜索;
	 * the result screen comes back before its rows load, so callers wait on its texts themselves.
	 */
	private static SearchResultActivity search(CustomerManageActivity customers, String mobile) {
		customers.findViewById(R.id.btn_add).performClick();
		SearchActivity search = Screens.next(SearchActivity.class);
		((EditText) search.findViewById(R.id.editText_search)).setText(mobile);
		Screens.tap(search, "搜索");
		return Screens.next(SearchResultActivity.class);
	}

	/**
	 * True when the text is found anywhere under the window's decor view, so header, footer and
	 * list rows all count.
	 */
	private static boolean shows(android.app.Activity a, String text) {
		return Screens.find(a.getWindow().getDecorView(), text) != null;
	}

	/** 会员管理: buyers listed, pull-to-refresh, load-more; a customer's data and orders; an order opens its detail. */
	@Test
	public void listCustomersAndOpenOneWithItsOrders() {
		// Eight unpaid orders make eight distinct buyers, and the list must show the eighth before
		// the refresh below adds a ninth.
		NewMainActivity main = Screens.mainScreen();
		String shopId = new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
		for (int i = 1; i <= 8; i++) {
			TradeApi.placeOrder(shopId, "绿茶", "12.50", 2, "买家" + i, Screens.newMobile());
		}
		CustomerManageActivity list = customers(main);
		Screens.waitFor(() -> shows(list, "买家8"));

		String mobile = Screens.newMobile();
		// The ninth buyer is the only one with a paid order: 2 × 12.50 gives the 总消费 of ￥25 that
		// must appear after the pull-down.
		String tradeId = TradeApi.placeOrder(shopId, "绿茶", "12.50", 2, "买家9", mobile);
		TradeApi.payOrder(tradeId);
		ListView listView = (ListView) list.findViewById(R.id.listView_customers);
		Screens.pullDown(listView);
		Screens.waitFor(() -> shows(list, "买家9") && shows(list, "总消费: ￥25"));

		listView.setSelection(listView.getCount() - 2); // 滑到最后一行
		Screens.waitFor(() -> shows(list, "查看更多"));
		Screens.tap(list, "查看更多");
		// The adapter inside the header wrapper holds the loaded rows; after 查看更多 it must hold all
		// nine buyers, and the name set proves none came twice.
		List<CustomerItemInfo> rows = ((CustomerManagerAdapter) ((HeaderViewListAdapter) listView.getAdapter())
				.getWrappedAdapter()).getList();
		Screens.waitFor(() -> rows.size() >= 9);
		Set<String> names = new HashSet<>();
		for (CustomerItemInfo c : rows) {
			names.add(c.truename);
		}
		assertEquals(9, rows.size());
		assertEquals(9, names.size());

		listView.setSelection(0);
		Screens.waitFor(() -> shows(list, "买家9"));
		Screens.tap(list, "买家9");
		CustomerDetailActivity detail = Screens.next(CustomerDetailActivity.class);
		Screens.waitFor(() -> shows(detail, tradeId));
		List<String> texts = Screens.texts(detail);
		// The detail totals one paid order of 2 × 12.50 = ￥25.
		assertTrue(texts.toString(), texts.contains(mobile) && texts.contains("成交订单:1") && texts.contains("总计消费:￥25"));
		List<Backend.Req> sent = Backend.requests("/api/nova-trade/trade/customer-trade");
		// The tapped row is the first loaded one, so the customer-trade request must carry that
		// row's customer_id as shop_customer_id.
		assertEquals(rows.get(0).customer_id, sent.get(sent.size() - 1).p("shop_customer_id"));

		// Only the started intent is checked: the order detail class with the trade id in
		// ORDER_NUMBER.
		Screens.tap(detail, tradeId);
		Intent order = Screens.nextIntent();
		assertEquals(NewOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(tradeId, order.getStringExtra("ORDER_NUMBER"));
	}

	/** 会员管理 → search bar → a phone number → the customer; a lone ' is refused. */
	@Test
	public void searchACustomerByPhone() {
		NewMainActivity main = Screens.mainScreen();
		String shopId = new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
		String mobile = Screens.newMobile();
		TradeApi.placeOrder(shopId, "红茶", "30.00", 1, "张三", mobile);
		CustomerManageActivity list = customers(main);
		Screens.tap(list, "搜索会员手机号");
		SearchActivity search = Screens.next(SearchActivity.class);
		EditText field = (EditText) search.findViewById(R.id.editText_search);

		// A lone quote is refused with a toast, and no screen may be started.
		field.setText("'");
		Screens.tap(search, "搜索");
		assertNotNull(Screens.find(ShadowToast.getLatestToast().getView(), "搜索内容不符合规范"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The number without its first three digits must still find the buyer, and that partial
		// string is what search-like receives as mobile.
		field.setText(mobile.substring(3));
		Screens.tap(search, "搜索");
		SearchResultActivity results = Screens.next(SearchResultActivity.class);
		Screens.waitFor(() -> shows(results, "张三"));
		List<Backend.Req> sent = Backend.requests(".*/shop-customer/search-like");
		assertEquals(mobile.substring(3), sent.get(sent.size() - 1).p("mobile"));
		Screens.tap(results, "张三");
		CustomerDetailActivity detail = Screens.next(CustomerDetailActivity.class);
		Screens.waitFor(() -> shows(detail, mobile) && shows(detail, "张三"));
	}

	/** 会员管理 → search finds nobody → 添加新会员 → 保存; an empty name is refused; the new customer is listed. */
	@Test
	public void addACustomer() {
		NewMainActivity main = Screens.mainScreen();
		CustomerManageActivity list = customers(main);
		// The shop starts with no customers, so a search for a fresh number finds nobody and
		// offers 添加新会员.
		Screens.waitFor(() -> shows(list, "暂无会员"));
		String mobile = Screens.newMobile();
		SearchResultActivity results = search(list, mobile);
		Screens.waitFor(() -> shows(results, "没有找到相关结果"));
		Screens.tap(results, "＋ 添加新会员");
		AddCustomerActivity add = Screens.next(AddCustomerActivity.class);

		// Saving an empty form is refused with a toast before the customer is created.
		Screens.tap(add, "保存");
		assertEquals("名字不能为空", Screens.toast());

		((EditText) add.findViewById(R.id.editText_name)).setText("李四");
		((EditText) add.findViewById(R.id.editText_mobile)).setText(mobile);
		// The sex choice sits behind btn_otherInfo; choosing 女 must go out as sex "femail" in the
		// request's JSON data.
		add.findViewById(R.id.btn_otherInfo).performClick();
		Screens.tap(add, "女");
		Screens.tap(add, "保存");
		Screens.waitFor(() -> add.isFinishing());
		assertEquals("创建成功", Screens.toast());
		List<Backend.Req> sent = Backend.requests(".*/nova-customer/admin/shop/.*/customer");
		Map<String, Object> data = sent.get(sent.size() - 1).json("data");
		assertEquals("李四", data.get("nick_name"));
		assertEquals("femail", data.get("sex"));

		list.finish(); // 空列表不能下拉刷新：回到首页再进会员管理
		CustomerManageActivity again = customers(main);
		// Reopening the list must show the new customer with its number, and the customer's detail
		// must show the chosen sex.
		Screens.waitFor(() -> shows(again, "李四") && shows(again, mobile));
		Screens.tap(again, "李四");
		CustomerDetailActivity detail = Screens.next(CustomerDetailActivity.class);
		Screens.waitFor(() -> shows(detail, "女"));
	}
}
