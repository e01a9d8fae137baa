/*
 * Starts the shop notice screen directly by intent, with the shop id and the stored bulletin as
 * extras. It checks that an empty notice is refused, and that a typed one is stored on the server
 * before the screen closes.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ShopApi;

/** The shop notice screen, started by its class with the shop id and the current notice. */
@RunWith(WeidianRunner.class)
public class NewShopNoticeActivityTest {
	@Test
	public void savesTheNoticeButNotAnEmptyOne() {
		Screens.mainScreen();
		String shop = new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NewShopNoticeActivity.class)
				.putExtra("shopId", shop).putExtra("shopData", (String) ShopApi.field(shop, "bulletin"));
		NewShopNoticeActivity notice = Robolectric.buildActivity(NewShopNoticeActivity.class, start).setup().get();
		// The first save happens before any text is typed, so it must be refused with the
		// empty-notice toast.
		Screens.tap(notice, "保存");
		assertEquals("店铺公告不能为空", Screens.toast());
		((EditText) notice.findViewById(R.id.shopNoticeData)).setText("周末照常发货");
		Screens.tap(notice, "保存");
		// The server answers asynchronously, so the success toast is awaited before the stored
		// bulletin is read.
		Screens.waitFor(() -> "店铺公告修改成功".equals(Screens.toast()));
		assertEquals("周末照常发货", ShopApi.field(shop, "bulletin"));
		assertTrue(notice.isFinishing());
	}
}
