/*
 * Robolectric tests of shop verification, reached through 设置 → 商铺认证 and then either the personal
 * or the company form. Helpers walk each step: settings opens the menu only when needed,
 * chooseCategory picks 服装鞋包 - 女装, and upload adds the newest device picture on a photo screen.
 * After submission the tests read the backend record and compare each stored photo byte for byte
 * with the file that was added. ShopApi.review then sets the result, and the shop screens show it.
 * Because upload takes the newest picture, each picture must be added just before its own upload.
 */
package com.cyneren.android.weidian.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.shopmanage.NewShopManageActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;
import backend.ShopApi;
import backend.VerifyApi;

@RunWith(WeidianRunner.class)
public class ShopVerifyJobsTest {
	@Test
	public void verifyAsAPerson() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		String shopId = new PreferenceUtil(main).getUserId();
		File photo = submitAsAPerson(main);
		// After submission the shop's authenticated field is 1. Review later sets 2, shown as 已认证,
		// or 3, shown as 审核未通过.
		assertEquals("1", ShopApi.field(shopId, "authenticated"));
		Map<String, Object> sent = VerifyApi.submission(shopId);
		assertEquals("personal", sent.get("type"));
		assertEquals("小王的店", sent.get("shop_title"));
		// The personal record holds the chosen category as the string 10101, while the company
		// test reads it as a number.
		assertEquals("10101", sent.get("shop_category"));
		assertEquals("110101199003071234", sent.get("id_card_num"));
		// The ID photo fetched from the verification store must equal the bytes of the file given.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), VerifyApi.photo((String) sent.get("id_card_photo")));
		assertTrue(Screens.texts(settings(main)).contains("审核中"));

		ShopApi.review(shopId, "2", "");
		NewShopManageActivity info = shopInfo(main);
		Screens.waitFor(() -> Screens.texts(info).contains("已认证"));
	}

	@Test
	public void verifyAsACompany() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		String shopId = new PreferenceUtil(main).getUserId();
		// front.jpg is added before the form opens. The back, license and other pictures are each
		// added just before their own uploads, so every upload takes the intended newest picture.
		File front = Screens.addPicture("front.jpg");
		ShopEnterpriseVerifyActivity form = chooseVerification(main, "企业认证", ShopEnterpriseVerifyActivity.class);
		type(form, R.id.shopName, "王氏商贸");
		// With only the shop name typed, the check stops at the missing enterprise name.
		Screens.tap(form, "提交认证");
		assertEquals("企业名称不能为空", Screens.toast());
		type(form, R.id.enterpriseName, "王氏商贸有限公司");
		type(form, R.id.enterprisePersonName, "王五");
		upload(form, "负责人身份证正面", CompanyIdentificationFrontPhotoActivity.class, "正面照上传成功!");
		File back = Screens.addPicture("back.jpg");
		upload(form, "负责人身份证反面", CompanyIdentificationReversePhotoActivity.class, "反面照上传成功!");
		File license = Screens.addPicture("license.jpg");
		// The license photo is picked from the Pictures album; the other uploads name no album.
		upload(form, "企业工商营业执照", CompanyBusinessLicensePhotoActivity.class, "上传成功!", "Pictures");
		File other = Screens.addPicture("other.jpg");
		Screens.tap(form, "其他证明材料");
		ShopEnterpriseVerifyOtherActivity others = Screens.next(ShopEnterpriseVerifyOtherActivity.class);
		upload(others, "材料一", CompanyOtherPhoto1Activity.class, "材料一上传成功!");
		// The materials screen is closed by its own back press, then the test returns to the form
		// from it.
		others.onBackPressed();
		Screens.back(form, others);
		chooseCategory(form);
		type(form, R.id.contactName, "李四");
		type(form, R.id.contactPhone, "13912345678");
		type(form, R.id.contactQQ, "lisi@example.com");
		Screens.tap(form, "提交认证");
		Screens.next(ShopVerifySuccessActivity.class);
		assertEquals("我们已收到您的企业认证请求!", Screens.toast());

		assertEquals("1", ShopApi.field(shopId, "authenticated"));
		Map<String, Object> sent = VerifyApi.submission(shopId);
		assertEquals("company", sent.get("type"));
		assertEquals("王氏商贸有限公司", sent.get("company_name"));
		assertEquals(10101, ((Number) sent.get("shop_category")).intValue());
		assertArrayEquals(Files.readAllBytes(front.toPath()), VerifyApi.photo((String) sent.get("company_id_card_scan")));
		assertArrayEquals(Files.readAllBytes(back.toPath()), VerifyApi.photo((String) sent.get("company_id_card_scan1")));
		assertArrayEquals(Files.readAllBytes(license.toPath()), VerifyApi.photo((String) sent.get("company_business_license")));
		String url = (String) sent.get("company_other_info");
		// The extra material is stored as a general file, not in the verification photo store. The
		// second material slot was never filled and is sent as an empty string.
		assertArrayEquals(Files.readAllBytes(other.toPath()), backend.MiscApi.file(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals("", sent.get("company_other_info1"));
	}

	@Test
	public void rejectedVerificationIsResubmitted() throws Exception {
		NewMainActivity main = Screens.mainScreen();
		String shopId = new PreferenceUtil(main).getUserId();
		submitAsAPerson(main);
		// Rejection with a reason: the failure screen shows the reason text and offers to
		// resubmit.
		ShopApi.review(shopId, "3", "手持身份证照片不清晰");
		NewShopManageActivity info = shopInfo(main);
		Screens.waitFor(() -> Screens.texts(info).contains("审核未通过"));
		SettingActivity settings = settings(main);
		Screens.tap(settings, "商铺认证");
		ShopVerifyFailureActivity failure = Screens.next(ShopVerifyFailureActivity.class);
		Screens.waitFor(() -> Screens.texts(failure).contains("手持身份证照片不清晰"));
		Screens.tap(failure, "重新提交");
		Screens.next(ShopVerifyInfoActivity.class);
	}

	/** The personal job from the main screen to the success page; returns the ID photo given. */
	private static File submitAsAPerson(NewMainActivity main) throws Exception {
		File photo = Screens.addPicture("idcard.jpg");
		ShopPersonVerifyActivity form = chooseVerification(main, "个人认证", ShopPersonVerifyActivity.class);
		Screens.tap(form, "提交认证");
		assertEquals("店铺名称不能为空", Screens.toast());
		type(form, R.id.shopName, "小王的店");
		type(form, R.id.name, "王小二");
		type(form, R.id.identification, "110101199003071234");
		type(form, R.id.contant_QQ, "12345678");
		chooseCategory(form);
		upload(form, "手持身份证照片", ShopIdentificationPersonPhotoActivity.class, "上传成功!");
		Screens.tap(form, "提交认证");
		Screens.next(ShopVerifySuccessActivity.class);
		assertEquals("我们已收到您的认证请求!", Screens.toast());
		return photo;
	}

	/**
	 * Opens the menu only when 设置 is not already in view, because tapping the toggle while the
	 * menu is open would close it.
	 */
	private static SettingActivity settings(NewMainActivity main) {
		if (Screens.find(main.getWindow().getDecorView(), "设置") == null) {
			main.findViewById(R.id.menuToggle).performClick();
		}
		Screens.tap(main, "设置");
		return Screens.next(SettingActivity.class);
	}

	private static NewShopManageActivity shopInfo(NewMainActivity main) {
		Screens.tap(main, "店铺管理");
		NewShopManageActivity info = Screens.next(NewShopManageActivity.class);
		// Waits for a request to /admin/shop/<one path segment>, so the screen has fetched the
		// shop's state before any text checks.
		Screens.waitFor(() -> !Backend.requests(".*/admin/shop/[^/]+").isEmpty());
		return info;
	}

	/** Main screen → menu → 设置 → 商铺认证 → the chosen way of verification. */
	private static <T extends Activity> T chooseVerification(NewMainActivity main, String way, Class<T> form) {
		Screens.tap(settings(main), "商铺认证");
		Screens.tap(Screens.next(ShopVerifyInfoActivity.class), way);
		return Screens.next(form);
	}

	/**
	 * Each level's list is awaited because it fills in after the screen opens. Tapping the
	 * subcategory also finishes the top screen, and the form then shows both names joined by " -
	 * ".
	 */
	private static void chooseCategory(Activity form) {
		Screens.tap(form, "店铺分类");
		ShopClassifyActivity top = Screens.next(ShopClassifyActivity.class);
		Screens.waitFor(() -> Screens.find(top.getWindow().getDecorView(), "服装鞋包") != null);
		Screens.tap(top, "服装鞋包");
		ShopClassifySubActivity sub = Screens.next(ShopClassifySubActivity.class);
		Screens.waitFor(() -> Screens.find(sub.getWindow().getDecorView(), "女装") != null);
		Screens.tap(sub, "女装");
		Screens.waitFor(top::isFinishing);
		Screens.back(form, top);
		assertTrue(Screens.texts(form).contains("服装鞋包 - 女装"));
	}

	/** Opens a photo row, picks the newest device image, uploads it and comes back. */
	private static void upload(Activity form, String row, Class<? extends Activity> screen, String done) {
		upload(form, row, screen, done, null);
	}

	/**
	 * Opens the row's upload screen, picks from the given album (or none), and confirms. Success
	 * is shown by the screen finishing with the done toast.
	 */
	private static void upload(Activity form, String row, Class<? extends Activity> screen, String done, String album) {
		Screens.tap(form, row);
		Activity upload = Screens.next(screen);
		Screens.tap(upload, "选择照片");
		Screens.pickPicture(upload, album);
		Screens.tap(upload, "确认上传");
		Screens.waitFor(upload::isFinishing);
		assertEquals(done, Screens.toast());
		Screens.back(form, upload);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
