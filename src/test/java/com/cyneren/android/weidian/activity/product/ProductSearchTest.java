/*
 * Robolectric tests that walk the shop owner's product list through title search and through the
 * preview's back path. myProducts adds three products for the shop id kept in preferences, then
 * opens the list from the main screen's 我的宝贝 tile. titles reads the product titles straight from
 * the list's adapter. The tests check row order, the parameters of the recorded search request,
 * and that a search saved in history can be run again.
 */
package com.cyneren.android.weidian.activity.product;

import static com.cyneren.android.weidian.Screens.next;
import static com.cyneren.android.weidian.Screens.tap;
import static com.cyneren.android.weidian.Screens.toast;
import static com.cyneren.android.weidian.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.index.ProductShowActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.product.NewMyProductActivity;
import com.cyneren.android.weidian.ui.product.NewMyProductDetailActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.ProductApi;

@RunWith(WeidianRunner.class)
public class ProductSearchTest {
	/**
	 * Reads titles from the adapter rather than from the drawn rows. The cast expects the ListView
	 * to have wrapped its adapter in a HeaderViewListAdapter, and getWrappedAdapter skips the
	 * header and footer rows, so index i maps to the i-th ProductInfo.
	 */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((ProductInfo) a.getItem(i)).title);
		}
		return out;
	}

	/**
	 * The shop id is the user id kept in preferences, so products added under it belong to the
	 * signed-in account.
	 */
	private static String shop() {
		return new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
	}

	/**
	 * The products have stock 20, 0 and 6. They are added before the tile is tapped, so the list's
	 * first load already sees all three.
	 */
	private static NewMyProductActivity myProducts(NewMainActivity main) {
		String shop = shop();
		ProductApi.addProduct(shop, "手工红茶", "38.00", 20);
		ProductApi.addProduct(shop, "桂花乌龙", "26.00", 0);
		ProductApi.addProduct(shop, "特级红茶", "58.00", 6);
		tap(main, "我的宝贝");
		return next(NewMyProductActivity.class);
	}

	@Test
	public void searchMyProductsByTitle() {
		NewMyProductActivity list = myProducts(Screens.mainScreen());
		list.findViewById(R.id.btn_search).performClick();
		SearchActivity search = next(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.editText_search);
		// A lone apostrophe fails the search box's input check and gives a toast, without opening
		// a results screen.
		box.setText("'");
		assertEquals("搜索内容不符合规范", toast());
		box.setText("红茶");
		tap(search, "搜索");
		SearchResultActivity result = next(SearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.listView_searchResult);
		// Only the two titles containing 红茶 match. They come back in the reverse of the order
		// myProducts added them.
		waitFor(() -> titles(found).equals(Arrays.asList("特级红茶", "手工红茶")));
		// get(0) takes the first recorded search-like request for this shop. The leading .*
		// matches whatever host and prefix come before /shop/.
		Backend.Req sent = Backend.requests(".*/shop/" + shop() + "/product/search-like").get(0);
		assertEquals("红茶", sent.p("condition"));
		assertEquals("title", sent.p("item"));
		Screens.tapRow(found, "手工红茶");
		next(NewMyProductDetailActivity.class);

		// the search is kept in the history (SQLite): a second search picks it from there
		list.findViewById(R.id.btn_search).performClick();
		SearchActivity again = next(SearchActivity.class);
		// The row comes from the saved history, not from typed text. Reaching a results screen
		// shows the saved term still works.
		Screens.tapRow(again.findViewById(R.id.listView_search), "红茶");
		SearchResultActivity second = next(SearchResultActivity.class);
		// Only the count is checked here; the order was already checked above.
		waitFor(() -> titles((ListView) second.findViewById(R.id.listView_searchResult)).size() == 2);
	}

	@Test
	public void olderProductListFromThePreview() {
		NewMyProductActivity list = myProducts(Screens.mainScreen());
		Screens.tapRow(list.findViewById(R.id.listView_products), "手工红茶");
		tap(next(NewMyProductDetailActivity.class), "预览");
		// the preview as the old home screen opened it: back leads to the older product list
		Intent preview = Screens.nextIntent().putExtra("FROM_INDEX", true);
		Robolectric.buildActivity(ProductShowActivity.class, preview).setup().get().onBackPressed();
		MyProductActivity old = next(MyProductActivity.class);
		ListView lv = (ListView) old.findViewById(R.id.listView_products);
		// The older list shows all three products, including the one with zero stock, newest
		// first.
		waitFor(() -> titles(lv).equals(Arrays.asList("特级红茶", "桂花乌龙", "手工红茶")));
	}
}
