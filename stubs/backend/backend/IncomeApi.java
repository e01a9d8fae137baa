/*
 * Backend replacement, income area: a shop's income is the total of its paid orders (TradeApi.ORDERS); withdrawing
 * takes the whole available balance to the shop's withdraw account, which the create call also stores.
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IncomeApi {
	/** Withdraw accounts by shop_id (GetShopYueAccount's keys). */
	static final Map<String, Map<String, Object>> ACCOUNTS = new ConcurrentHashMap<>();
	/** Every withdrawal of every shop (WithDrawRecordItemInfo's keys and shop_id), oldest first. */
	static final List<Map<String, Object>> WITHDRAWALS = new CopyOnWriteArrayList<>();

	private IncomeApi() {
	}

	private static long cents(Object yuan) {
		return new BigDecimal(String.valueOf(yuan)).movePointRight(2).longValue();
	}

	private static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	private static List<Map<String, Object>> paidOrders(String shopId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : TradeApi.ORDERS) {
			if (shopId.equals(o.get("shop_id")) && "paid".equals(o.get("financial_status"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<Map<String, Object>> withdrawals(String shopId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : WITHDRAWALS) {
			if (shopId.equals(w.get("shop_id"))) {
				out.add(w);
			}
		}
		return out;
	}

	/** The total of the shop's withdrawals in these states, in cents. */
	private static long withdrawn(String shopId, String... statuses) {
		long sum = 0;
		for (Map<String, Object> w : withdrawals(shopId)) {
			for (String s : statuses) {
				if (s.equals(w.get("status"))) {
					sum += cents(w.get("amount"));
				}
			}
		}
		return sum;
	}

	/** The shop's available balance in yuan ("12.50"): paid orders less the withdrawals that did not fail. */
	public static String balance(String shopId) {
		long income = 0;
		for (Map<String, Object> o : paidOrders(shopId)) {
			income += cents(o.get("total_price"));
		}
		return yuan(income - withdrawn(shopId, "pending", "checked", "unusual", "success"));
	}

	/**
	 * The shop withdraws its whole balance to this account (type personal_alipay, personal_bank, company_alipay or
	 * company_bank; bank is null for Alipay), which becomes its stored withdraw account. Returns the new record, or
	 * null when the balance is under 1 yuan.
	 */
	public static Map<String, Object> withdraw(String shopId, String type, String name, String num, String bank) {
		String amount = balance(shopId);
		if (cents(amount) < 100) {
			return null;
		}
		String now = String.valueOf(Backend.now());
		ACCOUNTS.put(shopId, map("bank", bank == null ? "" : bank, "create_time", now, "name", name, "num", num,
				"type", type, "update_time", now));
		String id = Backend.newId();
		Map<String, Object> w = map("id", id, "shop_id", shopId, "amount", amount, "apply_time", now,
				"bank", bank == null ? "" : bank, "create_time", now, "mobile", ShopApi.field(shopId, "mobile"),
				"name", name, "num", num, "settlements_time", "", "status", "pending", "type", type,
				"update_time", now, "withdraw_code", "W" + id);
		WITHDRAWALS.add(w);
		return w;
	}

	/** Newest first; items of the same second keep their order reversed (later added first). */
	private static <T extends Map<String, Object>> List<T> newestFirst(List<T> list, String timeKey) {
		Collections.reverse(list);
		list.sort(Comparator.comparingLong((T m) -> Long.parseLong(String.valueOf(m.get(timeKey)))).reversed());
		return list;
	}

	static void routes() {
		// 我的收入: balance, under review (pending), being paid out (checked/unusual)
		Backend.on("GET", "/api/manager/income/shop_analysis", r -> {
			String shopId = r.p("shop_id");
			if (shopId == null || ShopApi.SHOPS.get(shopId) == null) {
				return error(30004, "数据不存在");
			}
			return ok(map("amount", balance(shopId), "withdraw_amount_checked", yuan(withdrawn(shopId, "pending")),
					"withdraw_amount_doing", yuan(withdrawn(shopId, "checked", "unusual"))));
		});
		// 资金明细: each paid order in, each withdrawal (not failed) out; created_at in seconds
		Backend.on("GET", "/api/manager/income/capital_list", r -> {
			String shopId = r.p("shop_id");
			if (shopId == null || ShopApi.SHOPS.get(shopId) == null) {
				return error(30004, "数据不存在");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : paidOrders(shopId)) {
				rows.add(map("amount", o.get("total_price"), "created_at", String.valueOf(o.get("paid_at"))));
			}
			for (Map<String, Object> w : withdrawals(shopId)) {
				if (!"fail".equals(w.get("status"))) {
					rows.add(map("amount", "-" + w.get("amount"), "created_at", w.get("create_time")));
				}
			}
			return ok(Backend.page(newestFirst(rows, "created_at"), r, 10));
		});
		Backend.on("GET", "/api/manager/withdraw/info", r -> {
			String shopId = r.p("shop_id");
			Map<String, Object> shop = shopId == null ? null : ShopApi.SHOPS.get(shopId);
			if (shop == null) {
				return error(30004, "数据不存在");
			}
			String amount = balance(shopId);
			// the account holder is the verified person or company; a shop verified without either withdraws as a shop
			Map<String, Object> sent = VerifyApi.submission(shopId);
			Map<String, Object> holder = sent == null ? map("type", "shop", "name", shop.get("shop_title"), "leader_name", "")
					: "company".equals(sent.get("type"))
							? map("type", "company", "name", sent.get("company_name"), "leader_name", sent.get("company_leaders_name"))
							: map("type", "personal", "name", sent.get("contact_name"), "leader_name", "");
			Map<String, Object> info = map("amount", amount, "format_amount", amount, "authinfo", holder);
			if (ACCOUNTS.containsKey(shopId)) {
				info.put("account", ACCOUNTS.get(shopId));
			}
			return ok(info);
		});
		Backend.on("GET", "/api/manager/withdraw/create", r -> {
			String shopId = r.p("shop_id");
			if (shopId == null || ShopApi.SHOPS.get(shopId) == null) {
				return error(30004, "数据不存在");
			}
			if (!"2".equals(ShopApi.field(shopId, "authenticated"))) {
				return error(10004, "店铺未认证，无法提现");
			}
			if (r.p("account_num") == null || r.p("account_type") == null || r.p("account_name") == null) {
				return error(10002, "缺少参数");
			}
			Map<String, Object> w = withdraw(shopId, r.p("account_type"), r.p("account_name"), r.p("account_num"),
					r.p("account_bank"));
			return w == null ? error(10003, "余额不足，无法提现") : ok(w);
		});
		Backend.on("GET", "/api/manager/withdraw/lists", r -> {
			String shopId = r.p("shop_id");
			if (shopId == null || ShopApi.SHOPS.get(shopId) == null) {
				return error(30004, "数据不存在");
			}
			List<Map<String, Object>> all = newestFirst(withdrawals(shopId), "create_time");
			long total = 0;
			for (Map<String, Object> w : all) {
				total += cents(w.get("amount"));
			}
			return ok(map("amount_count", yuan(total), "count", all.size(), "limit", r.p("limit"), "page", r.p("page"),
					"start", "", "end", "", "lists", Backend.page(all, r, 8)));
		});
	}
}
