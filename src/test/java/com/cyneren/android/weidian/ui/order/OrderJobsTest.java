package com.cyneren.android.weidian.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class OrderJobsTest {
	private NewMainActivity main;
	private String shop;

	private void start() {
		main = Screens.mainScreen();
		shop = new PreferenceUtil(main).getUserId();
	}

	private NewOrderTabManageActivity orders() {
		Screens.tap(main, "订单管理");
		return Screens.next(NewOrderTabManageActivity.class);
	}

	/** The tab's page, once its list has answered. */
	private static View tab(NewOrderTabManageActivity tabs, int i) {
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		Screens.tap(tabs, tabs.titles[i]);
		View[] page = new View[1];
		Screens.waitFor(() -> (page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()) != null
				&& Screens.texts(page[0]).stream().anyMatch(t -> t.startsWith("T") || t.equals("还没有相关订单")));
		return page[0];
	}

	private static List<String> shown(View page, List<String> ids) {
		List<String> out = new ArrayList<>(Screens.texts(page));
		out.retainAll(ids);
		return out;
	}

	@Test
	public void tabsShowTheirOrdersAndAnOrderOpens() {
		start();
		String toShip = TradeApi.placeOrder(shop, "帆布包", "25.00", 2, "李雷", "13800000001");
		TradeApi.payOrder(toShip);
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
		NewOrderTabManageActivity tabs = orders();
		String[] expected = {toShip, unpaid, null, refunded, closed, finished};
		for (int i = expected.length - 1; i >= 0; i--) {
			View page = tab(tabs, i);
			assertEquals(tabs.titles[i], expected[i] == null ? Arrays.asList() : Arrays.asList(expected[i]), shown(page, ids));
		}

		Screens.tap(tabs, toShip);
		NewOrderDetailActivity detail = Screens.next(NewOrderDetailActivity.class);
		Screens.waitFor(() -> Screens.texts(detail).contains(toShip));
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李雷", "13800000001", "浙江省杭州市西湖区文三路1号", "帆布包",
				"￥25.00  *2", "￥50.00", "已支付", "未发货", "发货")));
	}
}
