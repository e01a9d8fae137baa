/*
 * Backend replacement, customer area: each shop's customers, the buyers of its orders and the ones the shop added.
 * The app adds a customer with CustomerReqInfo's keys (nick_name, sex "mail"/"femail", birthday as a number) and reads
 * CustomerItemInfo's keys (truename, gender 0/1, birthday as a string): the same customer is kept as written and
 * answered as read.
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CustomerApi {
	/** The customers each shop added, by shop_id then customer_id, as the app wrote them (plus created_at). */
	static final Map<String, Map<String, Map<String, Object>>> ADDED = new ConcurrentHashMap<>();

	private CustomerApi() {
	}

	/** A shop's customers as the screens read them, the latest updated first. */
	static List<Map<String, Object>> customers(String shopId) {
		Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, Object>> e : ADDED.getOrDefault(shopId, Collections.emptyMap()).entrySet()) {
			Map<String, Object> w = e.getValue();
			long birthday = ((Number) w.getOrDefault("birthday", 0)).longValue();
			String sex = String.valueOf(w.get("sex"));
			int gender = sex.equals("mail") ? 0 : sex.equals("femail") ? 1 : 2;
			byId.put(e.getKey(), customer(shopId, e.getKey(), (String) w.get("nick_name"), (String) w.get("mobile"),
					gender, String.valueOf(birthday), (Long) w.get("created_at")));
		}
		for (Map<String, Object> o : TradeApi.ORDERS) {
			if (!shopId.equals(o.get("shop_id"))) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> a = (Map<String, Object>) o.get("address");
			Map<String, Object> c = byId.computeIfAbsent((String) o.get("customer_id"), id -> customer(shopId, id,
					(String) a.get("name"), (String) a.get("mobile"), 2, "0", ((Number) o.get("created_at")).longValue()));
			c.put("orders_count", String.valueOf(Long.parseLong((String) c.get("orders_count")) + 1));
			if ("paid".equals(o.get("financial_status"))) {
				c.put("total_spent", ((Number) c.get("total_spent")).doubleValue() + Double.parseDouble((String) o.get("total_price")));
			}
			c.put("updated_at", Math.max((Long) c.get("updated_at"), ((Number) o.get("updated_at")).longValue()));
		}
		List<Map<String, Object>> all = new ArrayList<>(byId.values());
		for (Map<String, Object> c : all) {
			// total_spent 是整数（元）
			c.put("total_spent", Math.round(((Number) c.get("total_spent")).doubleValue()));
		}
		// 最近更新的在前；同一秒的，后来的在前
		all.sort((x, y) -> {
			int byTime = Long.compare((Long) y.get("updated_at"), (Long) x.get("updated_at"));
			return byTime != 0 ? byTime : Long.compare(Long.parseLong((String) y.get("customer_id")),
					Long.parseLong((String) x.get("customer_id")));
		});
		return all;
	}

	private static Map<String, Object> customer(String shopId, String id, String name, String mobile, int gender,
			String birthday, long createdAt) {
		return map("shop_id", shopId, "customer_id", id, "passport_id", "", "gender", gender,
				"email", "", "nick_name", name, "truename", name, "birthday", birthday, "avatar", "", "mobile", mobile,
				"mobile_checked", 0L, "total_spent", 0L, "orders_count", "0", "created_at", createdAt, "updated_at", createdAt);
	}

	static Map<String, Object> list(List<Map<String, Object>> all, Backend.Req r) {
		return map("sc_arr", Backend.page(all, r, 8), "count", all.size());
	}

	static void routes() {
		String shopCus = "/api/nova-shop-cus/admin/shop/([^/]+)/shop-customer";
		Backend.on("GET", shopCus, r -> ok(list(customers(r.path(1)), r)));
		Backend.on("GET", shopCus + "/search-like", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			String mobile = r.p("mobile") == null ? "" : r.p("mobile").trim();
			for (Map<String, Object> c : customers(r.path(1))) {
				if (c.get("mobile") != null && ((String) c.get("mobile")).contains(mobile)) {
					found.add(c);
				}
			}
			return ok(list(found, r));
		});
		Backend.on("GET", shopCus + "/([^/]+)", r -> {
			for (Map<String, Object> c : customers(r.path(1))) {
				if (c.get("customer_id").equals(r.path(2))) {
					return ok(c);
				}
			}
			return error(30004, "数据不存在");
		});
		Backend.on("POST", "/api/nova-customer/admin/shop/([^/]+)/customer", r -> {
			Map<String, Object> data = r.json("data");
			// 同一手机号的买家和会员是同一个顾客
			String id = TradeApi.BUYERS.computeIfAbsent((String) data.get("mobile"), m -> Backend.newId());
			data.put("created_at", Backend.now());
			ADDED.computeIfAbsent(r.path(1), s -> new ConcurrentHashMap<>()).put(id, data);
			return ok(id);
		});
	}
}
