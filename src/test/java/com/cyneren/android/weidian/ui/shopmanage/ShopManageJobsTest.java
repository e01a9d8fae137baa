/*
 * Robolectric tests for 店铺管理. open() starts the main screen, takes the shop id from preferences,
 * and opens the management screen once it shows the 未认证 status. The helpers edit() and saved()
 * then run a row's editor: type, tap 保存, wait for the editor to finish, and return to the
 * management screen. The checks read ShopApi fields, the management and main screens, preferences,
 * the clipboard, and the decoded QR code.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.index.ShopShowActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.NewShareShopActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MiscApi;
import backend.ShopApi;

/** 店铺信息: each row edits one thing of the shop; the server keeps it and both screens show it on return. */
@RunWith(WeidianRunner.class)
public class ShopManageJobsTest {
	/**
	 * These three fields are set only by open(), or by the test that opens the screens itself.
	 * Each helper that uses manage or shop relies on that having happened first.
	 */
	private NewMainActivity main;
	private NewShopManageActivity manage;
	private String shop;

	private void open() {
		main = Screens.mainScreen();
		shop = new PreferenceUtil(main).getUserId();
		Screens.tap(main, "店铺管理");
		manage = Screens.next(NewShopManageActivity.class);
		// A new shop shows 未认证 once its data has loaded, so waiting for that text makes the screen
		// ready before any row is tapped.
		Screens.waitFor(() -> shows(manage, "未认证"));
	}

	private static boolean shows(Activity a, String text) {
		return Screens.find(a.getWindow().getDecorView(), text) != null;
	}

	/**
	 * Looks only at the latest dialog, and requires it to be showing and to contain the text.
	 */
	private static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && Screens.find(d.getWindow().getDecorView(), text) != null;
	}

	/** Opens the row's editor, types the text and taps 保存. */
	private <T extends Activity> T edit(String row, Class<T> editor, int field, String text) {
		// Returns the editor, so a caller whose save was refused can retype and save again.
		Screens.tap(manage, row);
		T e = Screens.next(editor);
		((EditText) e.findViewById(field)).setText(text);
		Screens.tap(e, "保存");
		return e;
	}

	/** The picture at this address is the one uploaded to the image host. */
	public static boolean uploaded(String url) {
		// 26 is the length of the prefix checked just before, so the remainder is the file name
		// MiscApi must know.
		return url.startsWith("http://img.vendor.example/") && MiscApi.file(url.substring(26)) != null;
	}

	/** Waits until the editor closed after its save, then the user is back on 店铺信息. */
	private void saved(Activity editor) {
		// The editor closes itself after a successful save. Only then is control handed back to
		// the management screen.
		Screens.waitFor(editor::isFinishing);
		Screens.back(manage, editor);
	}

	@Test
	public void textRowsAreKeptAndShown() {
		open();
		// Saving an empty name is refused with a toast and the editor stays open. The test then
		// retypes the name in the same editor.
		NewShopNameActivity name = edit("店铺名称", NewShopNameActivity.class, R.id.shopName, "");
		assertEquals("店铺名称不能为空", Screens.toast());
		((EditText) name.findViewById(R.id.shopName)).setText("春风小铺");
		Screens.tap(name, "保存");
		saved(name);
		assertEquals("修改成功", Screens.toast());
		saved(edit("微信号", NewShopWechatActivity.class, R.id.wechatNum, "chunfeng88"));
		saved(edit("客服电话", NewShopServicePhoneActivity.class, R.id.servicePhone, "02088886666"));
		saved(edit("店铺运费", NewShopFreightActivity.class, R.id.freightNum, "8.50"));
		// The management screen refreshes after each return, so the last saved value is awaited
		// before the others are checked.
		Screens.waitFor(() -> shows(manage, "8.50"));
		assertTrue(Screens.texts(manage).containsAll(Arrays.asList("春风小铺", "chunfeng88", "02088886666")));
		assertEquals("春风小铺", ShopApi.field(shop, "shop_title"));
		// The WeChat id, service phone and freight are stored nested under info and shop_postage,
		// not at the top level of the shop.
		assertEquals("chunfeng88", ShopApi.field(shop, "info", "weixin"));
		assertEquals("02088886666", ShopApi.field(shop, "info", "kefu"));
		assertEquals("8.50", ShopApi.field(shop, "shop_postage", "postage"));
		manage.finish();
		Screens.back(main, manage);
		// After the management screen closes, the main screen shows the new shop name.
		assertTrue(Screens.texts(main).contains("春风小铺"));
	}

	@Test
	public void bannerAndLogoAreUploadedAndKept() throws Exception {
		Screens.addPicture("photo.jpg");
		open();
		Screens.tap(manage, "店铺背景图");
		NewShopBrandActivity brand = Screens.next(NewShopBrandActivity.class);
		Screens.tap(brand, "保存");
		assertEquals("背景图不能为空", Screens.toast());
		brand.findViewById(R.id.brandRL).performClick();
		// The banner editor refuses an empty banner. After a picture is picked, its save uploads
		// the picture and stores the address.
		Screens.pickPicture(brand, null);
		Screens.tap(brand, "保存");
		saved(brand);
		assertEquals("修改成功", Screens.toast());
		String banner = (String) ShopApi.field(shop, "shop_banner");
		assertTrue(uploaded(banner));

		manage.findViewById(R.id.shopLogo).performClick();
		Screens.pickPicture(manage, null);
		// The logo has no editor: picking a picture on the management screen uploads and stores it
		// directly.
		Screens.waitFor(() -> "店铺logo修改成功".equals(Screens.toast()));
		String logo = (String) ShopApi.field(shop, "pic_path");
		assertTrue(uploaded(logo));
		manage.finish();
		Screens.back(main, manage);
		// The new logo and banner addresses are also copied into the app's preferences.
		assertEquals(logo, new PreferenceUtil(main).getShopLogo());
		assertEquals(banner, new PreferenceUtil(main).getShopBanner());
	}

	@Test
	public void categoryAndAddressComeFromThePlatformLists() {
		open();
		Screens.tap(manage, "店铺分类");
		NewShopClassifyActivity top = Screens.next(NewShopClassifyActivity.class);
		// Both category lists load from the server, so each level is awaited before it is tapped.
		Screens.waitFor(() -> shows(top, "美食特产"));
		Screens.tap(top, "美食特产");
		NewShopClassifySubActivity sub = Screens.next(NewShopClassifySubActivity.class);
		Screens.waitFor(() -> shows(sub, "茶叶"));
		Screens.tap(sub, "茶叶");
		// Choosing a subcategory closes both category screens.
		Screens.waitFor(() -> sub.isFinishing() && top.isFinishing());
		assertEquals("店铺分类修改成功", Screens.toast());
		saved(sub);
		Screens.waitFor(() -> shows(manage, "茶叶"));
		// The subcategory is stored by its id, not its name.
		assertEquals("10202", ShopApi.field(shop, "cid"));

		Screens.tap(manage, "所在地");
		// The address is picked in three dialogs in a row: province, city, district. Each dialog
		// opens only after the one before it closes.
		Screens.waitFor(() -> dialogShows("请选择省份"));
		Screens.tapInDialog("广东省");
		Screens.waitFor(() -> dialogShows("请选择城市"));
		Screens.tapInDialog("深圳市");
		Screens.waitFor(() -> dialogShows("请选择地区"));
		Screens.tapInDialog("南山区");
		Screens.waitFor(() -> "店铺所在地修改成功".equals(Screens.toast()));
		assertTrue(shows(manage, "广东省-深圳市-南山区"));
		// The location is stored as names joined by '-', with the matching ids under location_ids.
		assertEquals("广东省-深圳市-南山区", ShopApi.field(shop, "info", "location"));
		assertEquals("510000-518000-518051", ShopApi.field(shop, "info", "location_ids"));
		// This test never edits the service phone, so kefu must still equal the shop's mobile
		// after the address save.
		assertEquals(ShopApi.field(shop, "mobile"), ShopApi.field(shop, "info", "kefu"));
	}

	@Test
	public void aVerifiedShopKeepsItsNameAndCategory() {
		main = Screens.mainScreen();
		// Review status "2" makes the shop show as 已认证.
		ShopApi.review(new PreferenceUtil(main).getUserId(), "2", "");
		Screens.tap(main, "店铺管理");
		manage = Screens.next(NewShopManageActivity.class);
		Screens.waitFor(() -> shows(manage, "已认证"));
		Screens.tap(manage, "店铺名称");
		Screens.tap(manage, "店铺分类");
		// For a verified shop, tapping 店铺名称 and 店铺分类 starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String clipboard() {
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.getText().toString();
	}

	/** The code is read as the plain image it is (a camera's view of it would need the finder search). */
	private static final Map<DecodeHintType, Object> PURE = Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

	@Test
	public void qrOfTheShopUrlIsSavedAndShared() throws Exception {
		open();
		String url = (String) ShopApi.field(shop, "url_item");
		Screens.tap(manage, "店铺二维码");
		NewShopQrActivity qr = Screens.next(NewShopQrActivity.class);
		assertTrue(shows(qr, (String) ShopApi.field(shop, "shop_title")));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.shopQrImg)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px))), PURE).getText());
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs(); // the phone's camera folder
		Screens.tap(qr, "保存到手机");
		// The save toast on this screen differs from the product QR screen's: it reads 保存成功到手机相册.
		Screens.waitFor(() -> "保存成功到手机相册".equals(Screens.toast()));
		assertEquals(1, camera.list().length);
		qr.findViewById(R.id.shareShop).performClick();
		NewShareShopActivity share = Screens.next(NewShareShopActivity.class);
		Screens.tap(share, "复制链接");
		assertEquals("已经复制至剪贴板", Screens.toast());
		// The copied text ends with the shop address, so only its end is checked.
		assertTrue(clipboard().endsWith(url));
	}

	@Test
	public void previewShowsTheShopPageAndSharesIt() throws Exception {
		open();
		// btn_add on the management screen opens the shop preview.
		manage.findViewById(R.id.btn_add).performClick();
		ShopShowActivity show = Screens.next(ShopShowActivity.class);
		String url = shadowOf((WebView) show.findViewById(R.id.webkitWebView)).getLastLoadedUrl();
		// The preview loads the shop address with app_preview=true added.
		assertEquals(ShopApi.field(shop, "url_item") + "?app_preview=true", url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + ShopApi.field(shop, "shop_title")));
		}
		show.findViewById(R.id.btn_share).performClick();
		Screens.tapInDialog("复制链接");
		assertEquals("已经复制至剪贴板", Screens.toast());
		assertTrue(clipboard().endsWith((String) ShopApi.field(shop, "url_item")));

		// The main screen's 分享店铺 opens the same share screen, which also copies the shop address.
		Screens.tap(main, "分享店铺");
		NewShareShopActivity share = Screens.next(NewShareShopActivity.class);
		Screens.tap(share, "复制链接");
		assertTrue(clipboard().endsWith((String) ShopApi.field(shop, "url_item")));
	}
}
