/*
 * Checks the message center's two tabs against the test backend. Announcements posted through
 * NotifyApi page twenty at a time, and a url-type one opens its link in a web page. The shop's
 * notifications open either the order detail or a plain detail screen. The helpers open the
 * message screen from the main screen and find a tab's XListView under the pager by its adapter
 * class. They also count rows without header or footer and fetch the last request sent to a path.
 */
package com.cyneren.android.weidian.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;
import backend.NotifyApi;
import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class MessageJobsTest {

	@Test
	public void announcementsPageOnRefreshAndOpenTheirLink() {
		// Twenty-five announcements in all: the first page holds 20 and a load-more brings the
		// other 5.
		for (int i = 1; i <= 24; i++) {
			NotifyApi.announce("平台公告" + i, "div", "<p>第" + i + "条</p>", null);
		}
		// The only url-type announcement; tapping it must load that link into the page's web view.
		NotifyApi.announce("店铺装修指南", "url", "http://openapi.vendor.example/help/", "http://img.vendor.example/guide.jpg");
		NewMessageActvitiy messages = open(Screens.mainScreen());
		XListView board = list(messages.findViewById(R.id.pager), NewMessageAnnouncementAdapter.class);
		Screens.waitFor(() -> rows(board) == 20);

		Screens.tap(messages, "店铺装修指南");
		WebShowActivity page = Screens.next(WebShowActivity.class);
		assertTrue(Screens.texts(page).contains("店铺装修指南"));
		assertEquals("http://openapi.vendor.example/help/", shadowOf((WebView) page.findViewById(R.id.webkitWebView)).getLastLoadedUrl());

		Screens.scrollToEnd(board);
		Screens.tap(messages, "查看更多");
		Screens.waitFor(() -> rows(board) == 25);
		// offset counts pages, not rows: the second page of 20 goes out as "1", and the refresh
		// below as "0".
		assertEquals("1", last("/api/nova-notify/notify/board").p("offset"));

		NotifyApi.announce("春节发货安排", "div", "<p>初八恢复发货</p>", null);
		board.setSelection(0);
		Screens.idle(100);
		Screens.pullDown(board);
		// After the refresh the list holds one page again, 20 of the 26, with the newest
		// announcement at position 1, just after the header at 0.
		Screens.waitFor(() -> rows(board) == 20 && "春节发货安排".equals(((MessageAnnouncementInfo) board.getItemAtPosition(1)).title));
		assertEquals("0", last("/api/nova-notify/notify/board").p("offset"));
	}

	@Test
	public void notificationsOfTheShopOpenTheOrderOrTheirDetail() {
		NewMainActivity main = Screens.mainScreen();
		String shop = new PreferenceUtil(main).getUserId();
		String trade = TradeApi.placeOrder(shop, "手工皂", "12.50", 2, "李四", Screens.newMobile());
		// This shop gets eleven notifications, nine default plus one auth and one trade; the one
		// sent to shop "1" must not show.
		for (int i = 1; i <= 9; i++) {
			NotifyApi.notify(shop, "default", "", "系统消息" + i);
		}
		NotifyApi.notify(shop, "auth", "", "您的店铺认证已通过");
		NotifyApi.notify(shop, "trade", trade, "您有一笔新订单");
		NotifyApi.notify("1", "trade", "T1", "别家的订单");
		NewMessageActvitiy messages = open(main);
		Screens.tap(messages, "通知");
		XListView notices = list(messages.findViewById(R.id.pager), NewMessageNotificationAdapter.class);
		// Ten come on the first page, so the eleventh needs 查看更多 at the end.
		Screens.waitFor(() -> rows(notices) == 10);
		assertFalse(Screens.texts(messages).contains("别家的订单"));

		// A trade notification starts the order detail with its trade id in ORDER_NUMBER.
		Screens.tap(messages, "您有一笔新订单");
		Intent order = Screens.nextIntent();
		assertEquals(NewOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(trade, order.getStringExtra("ORDER_NUMBER"));

		// An auth notification opens the detail screen, which shows the text and a time of the
		// form yyyy-MM-dd HH:mm.
		Screens.tap(messages, "您的店铺认证已通过");
		NewMessageDetail1Activity detail = Screens.next(NewMessageDetail1Activity.class);
		assertTrue(Screens.texts(detail).contains("您的店铺认证已通过"));
		assertTrue(Screens.texts(detail).toString().matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));

		Screens.scrollToEnd(notices);
		Screens.tap(messages, "查看更多");
		Screens.waitFor(() -> rows(notices) == 11);
	}

	private static NewMessageActvitiy open(NewMainActivity main) {
		main.findViewById(R.id.messageListIv).performClick();
		return Screens.next(NewMessageActvitiy.class);
	}

	/** The tab's list that shows rows through this adapter class. */
	private static XListView list(View v, Class<?> adapter) {
		// Depth-first: v matches when it is an XListView whose wrapped adapter is of the given
		// class; returns null when nothing under v matches, and any XListView met must be wrapped
		// in a HeaderViewListAdapter or the cast fails.
		if (v instanceof XListView && adapter.isInstance(((HeaderViewListAdapter) ((XListView) v).getAdapter()).getWrappedAdapter())) {
			return (XListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			XListView found = list(((ViewGroup) v).getChildAt(i), adapter);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Counts the wrapped adapter only, leaving out header and footer rows.
	 */
	private static int rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Backend.Req last(String path) {
		List<Backend.Req> all = Backend.requests(path);
		return all.get(all.size() - 1);
	}
}
