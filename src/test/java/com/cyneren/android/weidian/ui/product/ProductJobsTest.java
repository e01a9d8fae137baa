/*
 * Robolectric tests that drive the product screens against the backend replacement and then check
 * what the server kept. Each test first calls Screens.mainScreen, then seeds products through
 * ProductApi under shopId(). It taps through the screens with the Screens helpers, using the
 * Activity returned by next() for each screen opened. Server work is asynchronous, so results are
 * awaited with waitFor on a toast or a list state. Each test ends by reading the product back from
 * ProductApi or from Backend's request log. titles() and myProducts() read the product list
 * through its wrapped adapter, so header and footer rows never count as products.
 */
package com.cyneren.android.weidian.ui.product;

import static com.cyneren.android.weidian.Screens.find;
import static com.cyneren.android.weidian.Screens.next;
import static com.cyneren.android.weidian.Screens.tap;
import static com.cyneren.android.weidian.Screens.texts;
import static com.cyneren.android.weidian.Screens.toast;
import static com.cyneren.android.weidian.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.album.AlbumActivity;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.activity.index.ProductShowActivity;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.NewShareProductActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.MiscApi;
import backend.ProductApi;

@RunWith(WeidianRunner.class)
public class ProductJobsTest {
	/**
	 * The user id stored in preferences doubles as the shop id in every ProductApi call. Every
	 * test calls this only after Screens.mainScreen has run.
	 */
	private static String shopId() {
		return new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The products the list holds, in its order. */
	private static List<String> titles(ListView lv) {
		// Reads the product list's rows in adapter order.
		List<String> out = new ArrayList<>();
		// The ListView's adapter is a HeaderViewListAdapter around the real one. Unwrapping it
		// leaves out the load-more footer, so the count covers products only.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Every item of the wrapped adapter must be a ProductInfo, or the cast throws.
			out.add(((ProductInfo) a.getItem(i)).title);
		}
		return out;
	}

	/**
	 * Opens 我的宝贝 and waits until the first page has at least one product. Callers must seed a
	 * product beforehand, because with an empty shop the wait condition never holds.
	 */
	private static NewMyProductActivity myProducts(NewMainActivity main) {
		tap(main, "我的宝贝");
		NewMyProductActivity list = next(NewMyProductActivity.class);
		// The list loads asynchronously, so reading titles before this wait could see an empty
		// adapter.
		waitFor(() -> !titles(list.findViewById(R.id.listView_products)).isEmpty());
		return list;
	}

	/**
	 * Walks a new product through publishing: the name check, two specs, the photo check,
	 * duplicate tags, a photo from a second album, and the final save. It then checks what the
	 * server stored.
	 */
	@Test
	public void publishWithPhotoSpecsAndTags() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		// Two pictures in two albums: the picker opens on one album, and the test switches it to
		// Pictures further down.
		Screens.addPicture("DCIM", "camera.jpg");
		Screens.addPicture("Pictures", "download.jpg");
		tap(main, "发布商品");
		NewPublishProductActivity publish = next(NewPublishProductActivity.class);
		// A save with an empty name is refused before any request, so the toast is asserted at
		// once, without waitFor.
		tap(publish, "保存");
		assertEquals("请填写商品名称", toast());
		type(publish, R.id.productName, "手工红茶");

		// specs: the editor opens with one blank row
		tap(publish, "＋ 添加规格");
		NewAddProductSpecActivity spec = next(NewAddProductSpecActivity.class);
		LinearLayout rows = (LinearLayout) spec.findViewById(R.id.linearLayout_skuContains);
		// The editor starts with one row, and this tap adds a second, so the loop below can fill
		// rows 0 and 1.
		tap(spec, "＋ 添加规格");
		// Title, price and stock per spec. The server checks below follow from these values: price
		// 38.00 comes from the first row, and quantity 25 is 20 + 5.
		String[][] skus = {{"罐装", "38.00", "20"}, {"袋装", "18.00", "5"}};
		for (int i = 0; i < 2; i++) {
			((EditText) rows.getChildAt(i).findViewById(R.id.editOption1)).setText(skus[i][0]);
			((EditText) rows.getChildAt(i).findViewById(R.id.editPrice)).setText(skus[i][1]);
			((EditText) rows.getChildAt(i).findViewById(R.id.editQuantity)).setText(skus[i][2]);
		}
		tap(spec, "保存");
		Screens.back(publish, spec);

		// no photo yet: the token is fetched, then the save stops
		tap(publish, "保存");
		// This refusal comes only after an asynchronous token request, hence the wait instead of
		// an immediate toast check.
		waitFor(() -> "至少上传一张图片！".equals(toast()));

		// tags: a typed tag, then the same again
		tap(publish, "标签");
		NewAddProductTagsActivity tags = next(NewAddProductTagsActivity.class);
		type(tags, R.id.addTags, "新品");
		tap(tags, "添加");
		// Adding the same typed tag a second time is refused with the duplicate-tag toast.
		tap(tags, "添加");
		assertEquals("请勿重复填写相同标签", toast());
		tap(tags, "保存");
		Screens.back(publish, tags);
		// The tags field shows each tag followed by a comma, so one tag reads 新品,.
		assertEquals("新品,", ((TextView) publish.findViewById(R.id.productTags)).getText().toString());

		// a photo from the Pictures album through the shared picker
		((LinearLayout) publish.findViewById(R.id.linearLayout_picContainer)).getChildAt(0)
				.findViewById(R.id.product_image_iv).performClick();
		PictureActivity picker = next(PictureActivity.class);
		tap(picker, "所有图片");
		AlbumActivity albums = next(AlbumActivity.class);
		Screens.tapRow(albums.getWindow().getDecorView(), "Pictures");
		Screens.back(picker, albums);
		GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
		// Both conditions are needed: the adapter count shows the album loaded, and the child
		// count shows the cells are laid out, so getChildAt(1) below is not null.
		waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
		// Clicking the check container of the second cell selects it for 完成.
		grid.getChildAt(1).findViewById(R.id.components_picture_image_check_container).performClick();
		tap(picker, "完成");
		Screens.back(publish, picker);
		// After picking one photo, the picture container holds two children.
		assertEquals(2, ((LinearLayout) publish.findViewById(R.id.linearLayout_picContainer)).getChildCount());

		tap(publish, "保存");
		// Saving uploads and then posts, so the success toast and the success screen come
		// asynchronously.
		waitFor(() -> "新增成功".equals(toast()));
		NewPublishProductSucessActivity done = next(NewPublishProductSucessActivity.class);
		assertNotNull(find(done.getWindow().getDecorView(), "宝贝发布成功！"));

		List<Map<String, Object>> kept = ProductApi.products(shopId());
		// Exactly one product exists, so no earlier failed save left a partial product behind.
		assertEquals(1, kept.size());
		Map<String, Object> p = kept.get(0);
		assertEquals("手工红茶", p.get("title"));
		assertEquals("38.00", p.get("price"));
		assertEquals(25, p.get("quantity"));
		assertEquals(2, ((List<?>) p.get("sku_arr")).size());
		assertEquals("新品", ((Map<?, ?>) ((List<?>) p.get("product_tag_arr")).get(0)).get("name"));
		String url = (String) p.get("img");
		// The stored image address ends in a file name. MiscApi.file must know that name, which
		// proves the upload reached the image host.
		assertNotNull(MiscApi.file(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals(Arrays.asList("手工红茶"), titles(myProducts(main).findViewById(R.id.listView_products)));
	}

	@Test
	public void editFromTheProductPage() {
		NewMainActivity main = Screens.mainScreen();
		// The id is kept to read the edited product back. The second product brings the tag 礼盒
		// into the shop, so the tag screen can offer it.
		String id = ProductApi.addProduct(shopId(), "手工红茶", "38.00", 20, "新品");
		ProductApi.addProduct(shopId(), "桂花乌龙", "26.00", 8, "礼盒");
		NewMyProductActivity list = myProducts(main);
		Screens.tapRow(list.findViewById(R.id.listView_products), "手工红茶");
		tap(next(NewMyProductDetailActivity.class), "编辑");
		NewPublishProductActivity edit = next(NewPublishProductActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.productName);
		// The editor fills its fields from the server after it opens, so the name is awaited
		// before anything is checked.
		waitFor(() -> "手工红茶".equals(name.getText().toString()));
		// Edit mode shows the title 商品编辑 with the stored price, stock and tag. The tag is
		// comma-terminated, as on the publish screen.
		assertTrue(texts(edit).containsAll(Arrays.asList("商品编辑", "38.00", "20", "新品,")));
		// Clearing the name must be refused locally, just as on a new product.
		name.setText("");
		tap(edit, "保存");
		assertEquals("请填写商品名称", toast());
		name.setText("特级红茶");
		type(edit, R.id.productNoSpecPrice, "48.00");
		// the shop's tags, from the backend
		tap(edit, "标签");
		NewAddProductTagsActivity tags = next(NewAddProductTagsActivity.class);
		// Picking 礼盒 from the shop's tag list adds it to 新品, which gives the two tags checked at
		// the end.
		Screens.tapRow(tags.findViewById(R.id.xlistview), "礼盒");
		tap(tags, "保存");
		Screens.back(edit, tags);
		tap(edit, "保存");
		waitFor(() -> "商品修改成功".equals(toast()));
		// A successful save closes the editor.
		assertTrue(edit.isFinishing());
		Screens.backTo(list);
		// Back on the list, the refreshed first row carries the new title.
		waitFor(() -> titles(list.findViewById(R.id.listView_products)).get(0).equals("特级红茶"));
		Map<String, Object> p = ProductApi.product(shopId(), id);
		assertEquals("特级红茶", p.get("title"));
		assertEquals("48.00", p.get("price"));
		assertEquals(2, ((List<?>) p.get("product_tag_arr")).size());
	}

	@Test
	public void myProductsTabsSortRefreshAndMore() {
		NewMainActivity main = Screens.mainScreen();
		// Eight products, 绿茶1 to 绿茶8, priced 10.00 to 80.00 with stock 10. The last product, 乌龙,
		// is newest, cheapest at 5.00, and the only one with no stock.
		for (int i = 1; i <= 8; i++) {
			ProductApi.addProduct(shopId(), "绿茶" + i, i + "0.00", 10);
		}
		ProductApi.addProduct(shopId(), "乌龙", "5.00", 0);
		NewMyProductActivity list = myProducts(main);
		ListView lv = (ListView) list.findViewById(R.id.listView_products);
		// newest first, 8 a page; the footer loads the rest
		assertEquals(Arrays.asList("乌龙", "绿茶8", "绿茶7", "绿茶6", "绿茶5", "绿茶4", "绿茶3", "绿茶2"), titles(lv));
		// The last position of the outer adapter is the footer row. Clicking its view asks for the
		// next page, which adds 绿茶1 and brings the count to 9.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitFor(() -> titles(lv).size() == 9);
		// the tab starts again from the first page
		tap(list, "全部");
		// Tapping a tab reloads from the first page, so the count falls back to 8.
		waitFor(() -> titles(lv).size() == 8 && titles(lv).get(0).equals("乌龙"));

		ProductApi.addProduct(shopId(), "白茶", "60.00", 3);
		// A pull-down refresh reloads the list, which puts the product added after the first load
		// at the top.
		Screens.pullDown(lv);
		waitFor(() -> titles(lv).get(0).equals("白茶"));

		tap(list, "已售罄");
		// 已售罄 lists only products with zero stock, which here means 乌龙 alone.
		waitFor(() -> titles(lv).equals(Arrays.asList("乌龙")));
		tap(list, "已下架");
		// 已下架 is empty because nothing has been taken off. The empty-state text must also show.
		waitFor(() -> titles(lv).isEmpty() && find(list.getWindow().getDecorView(), "暂无宝贝") != null);
		tap(list, "全部");
		waitFor(() -> titles(lv).size() == 8);
		tap(list, "排序");
		Screens.tapInPopup("价格从低到高");
		// Price ascending puts 乌龙 (5.00) before 绿茶1 (10.00).
		waitFor(() -> titles(lv).get(0).equals("乌龙") && titles(lv).get(1).equals("绿茶1"));
		// Backend.requests filters the server's request log by path, newest last, so the last
		// entry is the list request sent by the sort.
		List<Backend.Req> sent = Backend.requests(".*/shop/" + shopId() + "/product");
		assertEquals("{\"order\":\"asc\",\"item\":\"price\"}", sent.get(sent.size() - 1).p("order_by"));
	}

	@Test
	public void takeOffPutOnAndDelete() {
		NewMainActivity main = Screens.mainScreen();
		String tea = ProductApi.addProduct(shopId(), "手工红茶", "38.00", 20);
		String oolong = ProductApi.addProduct(shopId(), "桂花乌龙", "26.00", 8);
		String jasmine = ProductApi.addProduct(shopId(), "茉莉花茶", "18.00", 5);
		NewMyProductActivity list = myProducts(main);
		ListView lv = (ListView) list.findViewById(R.id.listView_products);
		// a long press starts selecting and ticks no row; a tap ticks it
		Screens.longPressRow(lv, "手工红茶");
		tap(list, "下架");
		assertEquals("您至少选中一个需要下架的商品", toast());
		Screens.tapRow(lv, "手工红茶");
		tap(list, "下架");
		waitFor(() -> "操作成功".equals(toast()));
		// Taking a product off sets its published flag to 0 on the server, and the 全部 tab then
		// drops it.
		assertEquals(0, ProductApi.product(shopId(), tea).get("published"));
		waitFor(() -> !titles(lv).contains("手工红茶"));

		tap(list, "已下架");
		waitFor(() -> titles(lv).equals(Arrays.asList("手工红茶")));
		// a sort on this tab keeps its action, 上架
		tap(list, "排序");
		Screens.tapInPopup("价格从低到高");
		// The sort popup's dialog must have closed before the long press, or the press would not
		// reach the list.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Screens.longPressRow(lv, "手工红茶");
		Screens.tapRow(lv, "手工红茶");
		tap(list, "上架");
		// On 已下架, the action button reads 上架 even after a sort. Putting the product back on
		// empties this tab.
		waitFor(() -> "操作成功".equals(toast()) && titles(lv).isEmpty());
		assertEquals(1, ProductApi.product(shopId(), tea).get("published"));

		tap(list, "全部");
		Screens.longPressRow(lv, "茉莉花茶");
		Screens.tapRow(lv, "茉莉花茶");
		tap(list, "删除");
		waitFor(() -> "删除成功".equals(toast()));
		// A product deleted from the list is gone on the server, so product() returns null.
		assertNull(ProductApi.product(shopId(), jasmine));

		// from the product's own page
		Screens.tapRow(lv, "桂花乌龙");
		NewMyProductDetailActivity page = next(NewMyProductDetailActivity.class);
		tap(page, "下架");
		// The detail page's own 下架 closes the page once the server has answered.
		waitFor(() -> "操作成功".equals(toast()) && page.isFinishing());
		assertEquals(0, ProductApi.product(shopId(), oolong).get("published"));
		Screens.backTo(list);
		tap(list, "已下架");
		Screens.tapRow(lv, "桂花乌龙");
		NewMyProductDetailActivity offPage = next(NewMyProductDetailActivity.class);
		tap(offPage, "删除");
		// Deleting from the detail page asks for confirmation first.
		Screens.tapInDialog("确定");
		waitFor(() -> "删除成功".equals(toast()) && offPage.isFinishing());
		assertNull(ProductApi.product(shopId(), oolong));
	}

	@Test
	public void qrCodePreviewAndShare() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		String id = ProductApi.addProduct(shopId(), "手工红茶", "38.00", 20);
		// url_item is the product's public address. The QR code, the share text and the preview
		// must all use it.
		String url = (String) ProductApi.product(shopId(), id).get("url_item");
		Screens.tapRow(myProducts(main).findViewById(R.id.listView_products), "手工红茶");
		NewMyProductDetailActivity page = next(NewMyProductDetailActivity.class);

		tap(page, "二维码");
		NewProductQrActivity qr = next(NewProductQrActivity.class);
		assertTrue(texts(qr).contains("手工红茶"));
		// The code is read from the ImageView's bitmap pixels and decoded with ZXing. The
		// PURE_BARCODE hint fits because the image is the code alone.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.shopQrImg)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)));
		assertEquals(url, new QRCodeReader().decode(scan, java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		// The camera folder is created beforehand and is empty. The save must write exactly one
		// file into it.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		tap(qr, "保存到手机");
		waitFor(() -> "保存成功".equals(toast()));
		assertEquals(1, camera.list().length);

		qr.findViewById(R.id.shareShop).performClick();
		NewShareProductActivity share = next(NewShareProductActivity.class);
		// Sharing to 微信好友 reports success with a toast.
		tap(share, "微信好友");
		waitFor(() -> "分享成功".equals(toast()));
		tap(share, "复制链接");
		assertEquals("已经复制至剪贴板", toast());
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is a fixed phrase, then the title, then the product address.
		assertEquals("这个商品棒棒哒，推荐给你:手工红茶,地址：" + url, clip.getText().toString());

		// the preview: the product's public page, as the backend serves it
		tap(page, "预览");
		ProductShowActivity show = next(ProductShowActivity.class);
		// The preview WebView loads the product address with app_preview=true added.
		assertEquals(url + "?app_preview=true", shadowOf((WebView) show.findViewById(R.id.webkitWebView)).getLastLoadedUrl());
		// Fetching the same address from the backend shows the page carries the product's title
		// and price.
		try (InputStream in = new URL(url + "?app_preview=true").openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<h1>手工红茶</h1>") && html.contains("￥38.00"));
		}
	}
}
