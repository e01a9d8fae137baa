/*
 * Covers order management against the test backend. Orders are made and moved through states by
 * TradeApi, and each must appear under the right tab. From an order's detail the seller changes
 * its price, adds a note, calls the buyer or ships the order. The fields main, shop and tabs are
 * shared by the helpers, so each test calls start() first, and orders() must run before tab().
 * rows reads a list's trade ids in order, while shown keeps only the given ids among a page's
 * visible texts.
 */
package com.cyneren.android.weidian.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.PhoneBookActivity;
import com.cyneren.android.weidian.activity.product.DeliverGoodActivity;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class OrderJobsTest {
	private NewMainActivity main;
	private String shop;
	private NewOrderTabManageActivity tabs;

	private void start() {
		main = Screens.mainScreen();
		shop = new PreferenceUtil(main).getUserId();
	}

	private NewOrderTabManageActivity orders() {
		Screens.tap(main, "订单管理");
		return tabs = Screens.next(NewOrderTabManageActivity.class);
	}

	/** The tab's page, once its list has answered. */
	private View tab(int i) {
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		Screens.tap(tabs, tabs.titles[i]);
		// The one-slot array lets the lambda hand the page out; the list counts as answered once a
		// text starting with T or the empty-list message appears.
		View[] page = new View[1];
		Screens.waitFor(() -> (page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()) != null
				&& Screens.texts(page[0]).stream().anyMatch(t -> t.startsWith("T") || t.equals("还没有相关订单")));
		return page[0];
	}

	/** The order's detail, opened from its tab. */
	private NewOrderDetailActivity detail(int tab, String tradeId) {
		// Opens order management afresh, replacing tabs, so the detail is reached from a reloaded
		// tab.
		orders();
		tab(tab);
		Screens.tap(tabs, tradeId);
		NewOrderDetailActivity detail = Screens.next(NewOrderDetailActivity.class);
		Screens.waitFor(() -> Screens.texts(detail).contains(tradeId));
		return detail;
	}

	private String paidOrder() {
		String order = TradeApi.placeOrder(shop, "帆布包", "25.00", 2, "李雷", "13800000001");
		TradeApi.payOrder(order);
		return order;
	}

	/** The orders the tab's list holds, in order. */
	private static List<String> rows(View page) {
		XListView list = (XListView) page.findViewById(R.id.xlistview);
		List<String> out = new ArrayList<>();
		// Positions 0 and count-1 are the header and the footer, so only the rows between them are
		// read.
		for (int i = 1; i < list.getCount() - 1; i++) {
			out.add(((OrderItemInfo) list.getItemAtPosition(i)).trade_id);
		}
		return out;
	}

	private static List<String> shown(View page, List<String> ids) {
		List<String> out = new ArrayList<>(Screens.texts(page));
		// retainAll keeps the page's text order and drops every text that is not one of ids.
		out.retainAll(ids);
		return out;
	}

	@Test
	public void tabsShowTheirOrdersAndAnOrderOpens() {
		start();
		String toShip = paidOrder();
		String unpaid = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		String refunded = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		TradeApi.payOrder(refunded);
		TradeApi.refund(refunded);
		String closed = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		TradeApi.close(closed);
		String finished = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		TradeApi.payOrder(finished);
		TradeApi.finish(finished);
		List<String> ids = Arrays.asList(toShip, unpaid, refunded, closed, finished);
		orders();
		// Tab order: to ship, unpaid, shipped (none of these orders was shipped), refunded,
		// closed, finished.
		String[] expected = {toShip, unpaid, null, refunded, closed, finished};
		// Walking backwards leaves tab 0 current, where the to-ship order is tapped next.
		for (int i = expected.length - 1; i >= 0; i--) {
			View page = tab(i);
			assertEquals(tabs.titles[i], expected[i] == null ? Arrays.asList() : Arrays.asList(expected[i]), shown(page, ids));
		}

		Screens.tap(tabs, toShip);
		NewOrderDetailActivity detail = Screens.next(NewOrderDetailActivity.class);
		Screens.waitFor(() -> Screens.texts(detail).contains(toShip));
		List<String> texts = Screens.texts(detail);
		// 2 × 25.00 shows as the line ￥25.00  *2 and a total of ￥50.00.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李雷", "13800000001", "浙江省杭州市西湖区文三路1号", "帆布包",
				"￥25.00  *2", "￥50.00", "已支付", "未发货", "发货")));
	}

	@Test
	public void toShipTabLoadsMoreRefreshesAndShowsOnePageAfterComingBack() {
		start();
		List<String> paid = new ArrayList<>();
		// Each order is inserted at 0, so paid runs newest first, the order the tab lists them in.
		for (int i = 0; i < 9; i++) {
			paid.add(0, TradeApi.placeOrder(shop, "帆布包", "25.00", 1, "李雷", "13800000001"));
			TradeApi.payOrder(paid.get(0));
		}
		orders();
		View page = tab(0);
		XListView list = (XListView) page.findViewById(R.id.xlistview);
		// Eight per page, so the ninth comes with 查看更多.
		assertEquals(paid.subList(0, 8), rows(page));
		Screens.tapFooter(list, "查看更多");
		Screens.waitFor(() -> rows(page).size() == 9);
		assertEquals(paid, rows(page));

		Screens.tap(tabs, paid.get(0));
		NewOrderDetailActivity detail = Screens.next(NewOrderDetailActivity.class);
		detail.findViewById(R.id.btn_back).performClick();
		Screens.back(tabs, detail);
		// Coming back from the detail reloads the tab to its first page of eight.
		Screens.waitFor(() -> rows(page).size() != 9);
		assertEquals(paid.subList(0, 8), rows(page));

		String newer = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		TradeApi.payOrder(newer);
		Screens.pullDown(list);
		// A pull-down puts the newest paid order first and still shows one page of 8.
		Screens.waitFor(() -> rows(page).get(0).equals(newer));
		assertEquals(8, rows(page).size());
	}

	@Test
	public void changeAnUnpaidOrdersPrice() {
		start();
		String order = TradeApi.placeOrder(shop, "水杯", "30.00", 2, "韩梅梅", "13800000002");
		NewOrderDetailActivity detail = detail(1, order);
		View edit = detail.findViewById(R.id.orderDetail_Edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		NewOrderChangePriceActivity price = Screens.next(NewOrderChangePriceActivity.class);
		Screens.tap(price, "保存");
		assertEquals("金额不能为空!", Screens.toast());
		((EditText) price.findViewById(R.id.orderNewTotal)).setText("45.5");
		// The change is the new total minus the old one: 45.5 − 2 × 30.00 = −14.50, shown before
		// saving.
		assertEquals("-14.50", ((TextView) price.findViewById(R.id.orderChangeTotal)).getText().toString());
		Screens.tap(price, "保存");
		Screens.waitFor(price::isFinishing);
		Screens.back(detail, price);
		Screens.waitFor(() -> Screens.texts(detail).contains("￥45.50"));
		assertTrue(Screens.texts(detail).contains("￥-14.50"));
		// The backend keeps the new total with two decimals.
		assertEquals("45.50", TradeApi.order(order).get("total_price"));
	}

	@Test
	public void addANote() {
		start();
		String order = paidOrder();
		NewOrderDetailActivity detail = detail(0, order);
		Screens.tap(detail, "卖家备注");
		NewOrderChangeShopNoteActivity note = Screens.next(NewOrderChangeShopNoteActivity.class);
		((EditText) note.findViewById(R.id.wechatNum)).setText("周五前发顺丰");
		Screens.tap(note, "保存");
		Screens.waitFor(note::isFinishing);
		Screens.back(detail, note);
		Screens.waitFor(() -> Screens.texts(detail).contains("周五前发顺丰"));
		assertEquals("周五前发顺丰", TradeApi.order(order).get("shop_note"));
	}

	@Test
	public void callTheBuyer() {
		start();
		NewOrderDetailActivity detail = detail(0, paidOrder());
		Screens.tap(detail, "13800000001");
		Screens.tapInDialog("取消");
		assertNull(shadowOf(detail).getNextStartedActivity());
		Screens.tap(detail, "13800000001");
		Screens.tapInDialog("呼叫");
		Intent dial = Screens.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13800000001", dial.getDataString());
	}

	@Test
	public void shipAPaidOrder() {
		start();
		String order = paidOrder();
		NewOrderDetailActivity detail = detail(0, order);
		Screens.tap(detail, "发货");
		DeliverGoodActivity deliver = Screens.next(DeliverGoodActivity.class);
		// The form is checked in order: tracking number first, then courier.
		Screens.tap(deliver, "确定");
		assertEquals("请填写物流单号", Screens.toast());
		// The number is typed into the scanner's manual entry and carried back to the deliver
		// screen.
		deliver.findViewById(R.id.image_scan).performClick();
		CaptureActivity scan = Screens.next(CaptureActivity.class);
		Screens.type(scan, "请输入条码", "JT1234567890");
		Screens.tap(scan, "确定");
		Screens.back(deliver, scan);
		Screens.tap(deliver, "确定");
		assertEquals("请选择物流公司", Screens.toast());

		Screens.tap(deliver, "请选择物流公司");
		PhoneBookActivity couriers = Screens.next(PhoneBookActivity.class);
		Screens.type(couriers, "输入物流公司名称", "极兔速递");
		Screens.tap(couriers, "添加");
		Screens.tap(couriers, "极兔速递");
		Screens.back(deliver, couriers);
		Screens.tap(deliver, "确定");
		Screens.waitFor(() -> "发货成功".equals(Screens.toast()));
		// A successful shipment closes both the deliver screen and the detail under it, and the
		// backend's fulfill record holds courier and number.
		assertTrue(deliver.isFinishing() && detail.isFinishing());
		assertEquals(Arrays.asList("极兔速递", "JT1234567890"), Arrays.asList(
				((Map<?, ?>) TradeApi.order(order).get("fulfill")).get("tracking_company"), ((Map<?, ?>) TradeApi.order(order).get("fulfill")).get("tracking_number")));

		// The order must then list under the shipped tab and leave the to-ship tab once that tab
		// reloads.
		Screens.back(tabs, detail);
		List<String> ids = Arrays.asList(order);
		assertEquals(ids, shown(tab(2), ids));
		View toShip = tab(0);
		Screens.waitFor(() -> shown(toShip, ids).isEmpty());
	}
}
