/*
 * Exercises the income and withdrawal screens against the test backend. Paid orders from TradeApi
 * make up the balance. Each test reaches 我的收入, the withdraw screen or its records through the main
 * screen or the sliding-menu settings. It then checks shown amounts, toasts, the last
 * withdraw/create request and the balance IncomeApi reports. Tests that withdraw start the main
 * screen with a hook that runs ShopApi.review on the new shop; the test that leaves it out is
 * offered verification instead.
 */
package com.cyneren.android.weidian.ui.myincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.activity.setting.ChooseBankActivity;
import com.cyneren.android.weidian.activity.setting.ShopVerifyInfoActivity;
import com.cyneren.android.weidian.ui.IncomeDetailItemInfo;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.IncomeApi;
import backend.ShopApi;
import backend.TradeApi;

@RunWith(WeidianRunner.class)
public class IncomeJobsTest {
	private static String shopId(Activity a) {
		return new PreferenceUtil(a).getUserId();
	}

	/**
	 * Places a one-item order at price and pays it; only paid orders add to the balance.
	 */
	private static void paid(String shopId, String price) {
		TradeApi.payOrder(TradeApi.placeOrder(shopId, "茶杯", price, 1, "张三", "13800000000"));
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Settings, from the sliding menu. */
	private static SettingActivity settings(NewMainActivity main) {
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "设置");
		return Screens.next(SettingActivity.class);
	}

	/** Settings → 提现. */
	private static WithDrawCashNewActivity withdraw(SettingActivity settings) {
		Screens.tap(settings, "提现");
		return Screens.next(WithDrawCashNewActivity.class);
	}

	/**
	 * Returns the newest withdraw/create request after asserting it was for this shop, so every
	 * caller checks the shop on top of its own fields.
	 */
	private static Backend.Req lastCreate(String shopId) {
		List<Backend.Req> sent = Backend.requests("/api/manager/withdraw/create");
		Backend.Req r = sent.get(sent.size() - 1);
		assertEquals(shopId, r.p("shop_id"));
		return r;
	}

	@Test
	public void myIncomeShowsPaidOrdersAndPagesTheirMovements() {
		NewMainActivity main = Screens.mainScreen();
		String shopId = shopId(main);
		// Eleven paid orders of 3.00 give a total of 33.00; the unpaid 99.00 order must not count.
		for (int i = 0; i < 11; i++) {
			paid(shopId, "3.00");
		}
		TradeApi.placeOrder(shopId, "茶壶", "99.00", 1, "李四", "13800000001");
		// offline, the screen says so and the loading dialog goes away
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored once the offline path is checked.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		Screens.tap(main, "我的收入");
		Screens.next(MyIncomeActivity.class);
		assertEquals("网络不可用，请检查网络连接", Screens.toast());
		// The loading dialog must not be left showing after the offline toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(net).setActiveNetworkInfo(online);

		Screens.tap(main, "我的收入");
		MyIncomeActivity income = Screens.next(MyIncomeActivity.class);
		Screens.waitFor(() -> text(income, R.id.myIncomeTotalPrice).equals("33.00"));

		Screens.tap(income, "资金明细");
		MyIncomeDetailActivity detail = Screens.next(MyIncomeDetailActivity.class);
		ListView list = detail.findViewById(R.id.xlistview);
		// Movements come ten per page, so the eleventh needs one load-more.
		Screens.waitFor(() -> rows(list) == 10);
		Screens.tapFooter(list, "查看更多");
		Screens.waitFor(() -> rows(list) == 11);
		assertTrue(Screens.texts(detail).contains("￥3.00"));

		// After a new 7.00 payment and a pull-down, the list shrinks back to one page of 10, and
		// position 1, just after the header, holds the 7.00 movement.
		paid(shopId, "7.00");
		Screens.pullDown(list);
		Screens.waitFor(() -> rows(list) == 10);
		assertEquals("7.00", ((IncomeDetailItemInfo) list.getItemAtPosition(1)).amount);
	}

	@Test
	public void withdrawToANewAlipayAccountFromMyIncome() {
		// The hook receives the new shop's id; with the review done this shop can withdraw.
		NewMainActivity main = Screens.mainScreen(id -> ShopApi.review(id, "2", ""));
		String shopId = shopId(main);
		paid(shopId, "25.00");
		Screens.tap(main, "我的收入");
		MyIncomeActivity income = Screens.next(MyIncomeActivity.class);
		Screens.waitFor(() -> text(income, R.id.myIncomeTotalPrice).equals("25.00"));
		Screens.tap(income, "提现");
		WithDrawCashNewActivity cash = Screens.next(WithDrawCashNewActivity.class);
		Screens.waitFor(() -> text(cash, R.id.textView_accountBalance).equals("￥25.00"));

		// With no stored account the button reads 配置提现账户; alipay is the preselected type, so an
		// empty form is refused for a missing alipay account.
		Screens.tap(cash, "配置提现账户");
		WithDrawConfigBankActivity config = Screens.next(WithDrawConfigBankActivity.class);
		Screens.tap(config, "确定");
		assertEquals("请填写支付宝账号!", Screens.toast());
		((EditText) config.findViewById(R.id.editText_alipay)).setText("zhangsan@example.com");
		Screens.tap(config, "确定");
		WithDrawAlipayConfirm confirm = Screens.next(WithDrawAlipayConfirm.class);
		assertEquals("￥25.00", text(confirm, R.id.textView_tixianyue));
		// Confirming withdraws the whole 25.00, so the records list it and the balance drops to
		// 0.00.
		Screens.tap(confirm, "确认提现");

		WithDrawRecordActivity records = Screens.next(WithDrawRecordActivity.class);
		assertEquals("申请成功", Screens.toast());
		Screens.waitFor(() -> Screens.texts(records).contains("支付宝(个人)"));
		assertTrue(Screens.texts(records).contains("￥25.00"));
		assertEquals("personal_alipay", lastCreate(shopId).p("account_type"));
		assertEquals("0.00", IncomeApi.balance(shopId));

		// The income screen then shows 25.00 waiting and 0.00 available.
		Screens.tap(main, "我的收入");
		MyIncomeActivity after = Screens.next(MyIncomeActivity.class);
		Screens.waitFor(() -> text(after, R.id.myIncomeWaitingPrice).equals("25.00"));
		assertEquals("0.00", text(after, R.id.myIncomeTotalPrice));
	}

	@Test
	public void withdrawToANewBankCardFromSettings() {
		NewMainActivity main = Screens.mainScreen(id -> ShopApi.review(id, "2", ""));
		String shopId = shopId(main);
		paid(shopId, "8.00");
		WithDrawCashNewActivity cash = withdraw(settings(main));
		Screens.waitFor(() -> text(cash, R.id.btn_applyNow).equals("配置提现账户") && text(cash, R.id.textView_accountBalance).equals("￥8.00"));
		Screens.tap(cash, "配置提现账户");
		WithDrawConfigBankActivity config = Screens.next(WithDrawConfigBankActivity.class);
		// The bank-card form is checked in order: the card number first, then the bank.
		Screens.tap(config, "银行卡（个人）");
		Screens.tap(config, "确定");
		assertEquals("请填写银行卡号!", Screens.toast());
		((EditText) config.findViewById(R.id.editText_accountName)).setText("6222020200001234");
		Screens.tap(config, "确定");
		assertEquals("请选择开户银行!", Screens.toast());

		// A bank missing from the list is added by name on the choose-bank screen and picked from
		// its rows before returning to the config screen.
		Screens.tap(config, "开户银行");
		ChooseBankActivity banks = Screens.next(ChooseBankActivity.class);
		((EditText) banks.findViewById(R.id.editText_companyName)).setText("西湖农商银行");
		Screens.tap(banks, "添加");
		Screens.tapRow(banks.findViewById(R.id.listview), "西湖农商银行");
		Screens.back(config, banks);
		Screens.tap(config, "确定");
		WithDrawBankConfirm confirm = Screens.next(WithDrawBankConfirm.class);
		// The card shows only its first three and last four digits, with five stars between.
		assertEquals("622*****1234", text(confirm, R.id.textViewBankAccount));
		Screens.tap(confirm, "确认提现");

		WithDrawRecordActivity records = Screens.next(WithDrawRecordActivity.class);
		Screens.waitFor(() -> Screens.texts(records).contains("西湖农商银行(个人)"));
		Backend.Req sent = lastCreate(shopId);
		assertEquals("personal_bank", sent.p("account_type"));
		assertEquals("西湖农商银行", sent.p("account_bank"));
		assertEquals("0.00", IncomeApi.balance(shopId));
	}

	@Test
	public void storedAccountGoesStraightToConfirmAndABalanceUnderOneCannotBeWithdrawn() {
		NewMainActivity main = Screens.mainScreen(id -> ShopApi.review(id, "2", ""));
		String shopId = shopId(main);
		// 5.00 withdrawn to a stored alipay account leaves 0.00, and a 0.50 payment then gives a
		// balance the button refuses while disabled.
		paid(shopId, "5.00");
		IncomeApi.withdraw(shopId, "personal_alipay", "张三", "13900001111", null);
		paid(shopId, "0.50");
		SettingActivity settings = settings(main);
		WithDrawCashNewActivity low = withdraw(settings);
		Screens.waitFor(() -> text(low, R.id.btn_applyNow).equals("余额不足，无法提现"));
		assertFalse(low.findViewById(R.id.btn_applyNow).isEnabled());

		// 3.00 more makes 3.50; with an account stored, the button skips the config screen and
		// goes straight to confirm.
		paid(shopId, "3.00");
		WithDrawCashNewActivity cash = withdraw(settings);
		Screens.waitFor(() -> text(cash, R.id.btn_applyNow).equals("我要提现"));
		cash.findViewById(R.id.btn_applyNow).performClick(); // the title says 我要提现 too
		WithDrawAlipayConfirm confirm = Screens.next(WithDrawAlipayConfirm.class);
		// The stored alipay number is masked the same way as a card: three digits, five stars,
		// four digits.
		assertEquals("139*****1111", text(confirm, R.id.textViewAlipayAccount));
		Screens.tap(confirm, "确认提现");
		Screens.next(WithDrawRecordActivity.class);
		assertEquals("13900001111", lastCreate(shopId).p("account_num"));
		assertEquals("0.00", IncomeApi.balance(shopId));
	}

	@Test
	public void anUnverifiedShopIsSentToVerification() {
		NewMainActivity main = Screens.mainScreen();
		paid(shopId(main), "5.00");
		WithDrawCashNewActivity cash = withdraw(settings(main));
		Screens.waitFor(() -> text(cash, R.id.textView_accountBalance).equals("￥5.00"));
		Screens.tap(cash, "认证后即可提现，现在去认证");
		Screens.next(ShopVerifyInfoActivity.class);
	}

	@Test
	public void withdrawalRecordsArePaged() {
		NewMainActivity main = Screens.mainScreen(id -> ShopApi.review(id, "2", ""));
		String shopId = shopId(main);
		// Nine withdrawals, one after each 2.00 payment; records come eight per page, so the ninth
		// needs 查看更多.
		for (int i = 0; i < 9; i++) {
			paid(shopId, "2.00");
			IncomeApi.withdraw(shopId, "personal_bank", "张三", "6222020200001234", "西湖农商银行");
		}
		WithDrawCashNewActivity cash = withdraw(settings(main));
		Screens.tap(cash, "提现记录");
		WithDrawRecordActivity records = Screens.next(WithDrawRecordActivity.class);
		ListView list = records.findViewById(R.id.listView_record);
		Screens.waitFor(() -> rows(list) == 8);
		Screens.tapFooter(list, "查看更多");
		Screens.waitFor(() -> rows(list) == 9);
	}

	/** A load-more that brings an empty page (the footer's tap, made after the last page) must keep the records. */
	@Test
	public void anEmptyLoadMorePageKeepsTheRecords() {
		NewMainActivity main = Screens.mainScreen(id -> ShopApi.review(id, "2", ""));
		String shopId = shopId(main);
		paid(shopId, "2.00");
		IncomeApi.withdraw(shopId, "personal_bank", "张三", "6222020200001234", "西湖农商银行");
		WithDrawCashNewActivity cash = withdraw(settings(main));
		Screens.tap(cash, "提现记录");
		WithDrawRecordActivity records = Screens.next(WithDrawRecordActivity.class);
		ListView list = records.findViewById(R.id.listView_record);
		Screens.waitFor(() -> rows(list) == 1);
		// onLoadMore is called directly after the only page. The test waits for its request and
		// then one more second of wall time, so a late reply has landed before the single record
		// and the visible list are checked.
		int sent = Backend.requests("/api/manager/withdraw/lists").size();
		records.onLoadMore();
		Screens.waitFor(() -> Backend.requests("/api/manager/withdraw/lists").size() > sent);
		long until = System.currentTimeMillis() + 1000;
		Screens.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(1, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
