/*
 * Robolectric test of the shop profile screen reached through the side menu and 设置. It waits for
 * the profile to load, tries saving without a location, then picks province, city and district
 * from a series of dialogs. It sets phone and bulletin, picks and crops a logo and a banner, and
 * saves. Finally it checks each field on the backend and the logo cached in preferences.
 */
package com.cyneren.android.weidian.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.shopmanage.ShopManageJobsTest;
import com.cyneren.android.weidian.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopApi;

/** 设置 → 店铺信息: the shop profile with its location, logo and banner, saved in one go. */
@RunWith(WeidianRunner.class)
public class ShopEditJobsTest {
	/**
	 * Each level of the location choice opens a new dialog. Waiting until the latest dialog shows
	 * and contains the level's title keeps the tap from landing on the previous level's dialog.
	 */
	private static void pick(String title, String item) {
		Screens.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && Screens.find(d.getWindow().getDecorView(), title) != null;
		});
		Screens.tapInDialog(item);
	}

	@Test
	public void shopProfileIsSavedFromSettings() throws Exception {
		Screens.addPicture("photo.jpg");
		NewMainActivity main = Screens.mainScreen();
		String shop = new PreferenceUtil(main).getUserId();
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "设置");
		SettingActivity settings = Screens.next(SettingActivity.class);
		Screens.tap(settings, "店铺信息");
		ShopEditActivity edit = Screens.next(ShopEditActivity.class);
		EditText phone = (EditText) edit.findViewById(R.id.editText_phone);
		// A non-empty phone field means the stored profile has loaded. The first save therefore
		// fails only on the empty location.
		Screens.waitFor(() -> phone.getText().length() > 0);
		Screens.tap(edit, "保存");
		assertEquals("所在地不能为空", Screens.toast());

		edit.findViewById(R.id.textView_location).performClick();
		pick("请选择省份", "浙江省");
		pick("请选择城市", "杭州市");
		pick("请选择地区", "西湖区");
		phone.setText("057188889999");
		((EditText) edit.findViewById(R.id.editText_bullet)).setText("新茶上市");
		edit.findViewById(R.id.imageView_headIcon).performClick();
		Screens.pickPicture(edit, null);
		Screens.crop(edit);
		edit.findViewById(R.id.imageView_dzPic).performClick();
		Screens.pickPicture(edit, null);
		Screens.crop(edit);
		Screens.tap(edit, "保存");
		Screens.waitFor(edit::isFinishing);
		assertEquals("修改成功", Screens.toast());

		// The three chosen levels are joined with hyphens, and the phone is stored as kefu inside
		// info.
		assertEquals("浙江省-杭州市-西湖区", ShopApi.field(shop, "info", "location"));
		assertEquals("057188889999", ShopApi.field(shop, "info", "kefu"));
		assertEquals("新茶上市", ShopApi.field(shop, "bulletin"));
		String logo = (String) ShopApi.field(shop, "pic_path");
		String banner = (String) ShopApi.field(shop, "shop_banner");
		// Logo and banner must both be uploaded files. The saved logo URL is also cached in
		// preferences for other screens.
		assertTrue(ShopManageJobsTest.uploaded(logo));
		assertTrue(ShopManageJobsTest.uploaded(banner));
		assertEquals(logo, new PreferenceUtil(main).getShopLogo());
	}
}
