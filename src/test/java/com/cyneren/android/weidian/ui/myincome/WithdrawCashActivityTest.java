/*
 * Starts the withdraw activity straight from its class once the main screen has set up the shop.
 * The test waits until a withdraw/info request carries that shop's id from preferences, then
 * checks that 添加银行卡 opens the card form.
 */
package com.cyneren.android.weidian.ui.myincome;

import static org.junit.Assert.assertTrue;

import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.setting.AddBankActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The old withdraw screen, started by its class: it asks for the balance and opens the add-card screen. */
@RunWith(WeidianRunner.class)
public class WithdrawCashActivityTest {
	@Test
	public void asksForTheBalanceAndOpensAddBank() {
		Screens.mainScreen();
		String shop = new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId();
		// setup() takes the activity through create, start and resume, so its info request goes
		// out without any tap.
		WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
		Screens.waitFor(() -> Backend.requests("/api/manager/withdraw/info").stream().anyMatch(r -> shop.equals(r.p("shop_id"))));
		Screens.tap(withdraw, "添加银行卡");
		AddBankActivity addBank = Screens.next(AddBankActivity.class);
		assertTrue(Screens.texts(addBank).containsAll(java.util.List.of("添加银行卡", "卡号", "确认卡号")));
	}
}
