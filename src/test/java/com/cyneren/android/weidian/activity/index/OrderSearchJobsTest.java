/*
 * Searches orders by number through the new order screens. Two orders are seeded, and the check is
 * that only the searched one is returned. Rejected input gives a toast, and the backend must
 * receive the exact number. The test then opens the found order's detail, searches again from the
 * results screen and checks the search history. The tabs screen stays underneath throughout, so
 * its add button reopens the search screen at the end.
 */
package com.cyneren.android.weidian.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
import com.cyneren.android.weidian.ui.order.NewOrderTabManageActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;
import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class OrderSearchJobsTest {
	@Test
	public void searchOrdersByNumber() {
		NewMainActivity main = Screens.mainScreen();
		String shop = new PreferenceUtil(main).getUserId();
		// A second order whose number must not appear in the results for the first.
		String other = TradeApi.placeOrder(shop, "水杯", "9.90", 1, "韩梅梅", "13800000002");
		String wanted = TradeApi.placeOrder(shop, "帆布包", "25.00", 1, "李雷", "13800000001");
		Screens.tap(main, "订单管理");
		NewOrderTabManageActivity tabs = Screens.next(NewOrderTabManageActivity.class);
		tabs.findViewById(R.id.btn_add).performClick();
		OrderSearchActivity search = Screens.next(OrderSearchActivity.class);
		// A lone quote mark is refused with a toast, checked without waiting.
		Screens.type(search, "请输入订单号", "'");
		assertEquals("搜索内容不符合规范", Screens.toast());
		Screens.type(search, "请输入订单号", wanted);
		Screens.tap(search, "搜索");

		OrderSearchResultActivity result = Screens.next(OrderSearchResultActivity.class);
		Screens.waitFor(() -> Screens.texts(result).contains(wanted));
		assertFalse(Screens.texts(result).contains(other));
		List<Backend.Req> asked = Backend.requests("/api/nova-trade/trade/search-like");
		// The latest search-like request carries the typed number as its condition parameter.
		assertEquals(wanted, asked.get(asked.size() - 1).p("condition"));
		Screens.tap(result, wanted);
		NewOrderDetailActivity detail = Screens.next(NewOrderDetailActivity.class);
		Screens.waitFor(() -> Screens.texts(detail).contains("李雷"));
		// searching again on the results screen asks for the new number alone
		EditText again = (EditText) result.findViewById(R.id.editText_search);
		again.setText(other);
		// Gives the field focus, then fires the keyboard's search action instead of tapping a
		// button.
		shadowOf(result).setCurrentFocus(again);
		again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Both conditions are required, so the new results must replace the old ones, not be
		// appended.
		Screens.waitFor(() -> Screens.texts(result).contains(other) && !Screens.texts(result).contains(wanted));
		asked = Backend.requests("/api/nova-trade/trade/search-like");
		// params.get returns every value sent for the key; a one-element list shows the condition
		// went once, with only the new number.
		assertEquals(Arrays.asList(other), asked.get(asked.size() - 1).params.get("condition"));

		// the number is kept in the search history
		tabs.findViewById(R.id.btn_add).performClick();
		// The number searched first is still listed when the search screen reopens.
		assertTrue(Screens.texts(Screens.next(OrderSearchActivity.class)).contains(wanted));
	}
}
