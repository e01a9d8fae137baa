/*
 * Backend replacement, trade area: the shop's orders, placed, paid, refunded, closed and received by buyers through
 * plain Java calls; listed, searched, repriced, noted and shipped by the app.
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TradeApi {
	/** Every order of every shop (OrderItemInfo's keys), oldest first. */
	static final List<Map<String, Object>> ORDERS = new CopyOnWriteArrayList<>();
	/** Buyers' customer ids by mobile. */
	static final Map<String, String> BUYERS = new ConcurrentHashMap<>();

	private TradeApi() {
	}

	/**
	 * A buyer places an order for one of the shop's products: quantity items at price (yuan, e.g. "12.50"),
	 * shipped to the buyer's address. The order is open and unpaid. Returns its trade_id.
	 */
	public static String placeOrder(String shopId, String title, String price, int quantity, String buyer, String mobile) {
		String tradeId = "T" + Backend.newId();
		String customerId = BUYERS.computeIfAbsent(mobile, m -> Backend.newId());
		String total = String.format("%.2f", Double.parseDouble(price) * quantity);
		long now = Backend.now();
		List<Object> items = new ArrayList<>();
		items.add(map("trade_id", tradeId, "shop_id", shopId, "sku_id", "", "product_id", "", "title", title, "sku", "",
				"quantity", String.valueOf(quantity), "price", price, "img", "", "props_arr", new ArrayList<>()));
		ORDERS.add(map("trade_id", tradeId, "shop_id", shopId, "customer_id", customerId, "img", "",
				"status", "open", "financial_status", "pending", "fulfillment_status", "", "show_status", "待付款",
				"has_refund", "0", "order_number", String.valueOf(quantity), "source", "wd", "shop_note", "", "note", "",
				"discount_price", "0.00", "adjust_price", "0.00", "subtotal_price", total, "shipping_price", "0.00",
				"shipping_rate", "0.00", "total_items_price", total, "total_price", total,
				"created_at", now, "updated_at", now,
				"address", map("trade_id", tradeId, "shop_id", shopId, "name", buyer, "tel", "", "mobile", mobile,
						"province", "浙江省", "city", "杭州市", "district", "西湖区", "zip", "310000",
						"address1", "文三路1号", "address2", "", "country", "中国"),
				"fulfill", map("trade_id", tradeId, "fulfill_id", "", "tracking_number", "", "tracking_company", "",
						"created_at", "", "updated_at", ""),
				"trade_item_arr", items));
		return tradeId;
	}

	/** The buyer pays the order: it waits to be shipped. */
	public static void payOrder(String tradeId) {
		Map<String, Object> o = order(tradeId);
		o.put("financial_status", "paid");
		o.put("show_status", "待发货");
		o.put("paid_at", Backend.now());
		o.put("updated_at", Backend.now());
	}

	/** The buyer is refunded: the order shows under the refund tab. */
	public static void refund(String tradeId) {
		update(tradeId, "has_refund", "1", "financial_status", "refunded", "show_status", "已退款");
	}

	/** The order is closed (e.g. never paid). */
	public static void close(String tradeId) {
		update(tradeId, "status", "closed", "show_status", "已关闭");
	}

	/** The buyer confirms receipt of a shipped order: it is finished. */
	public static void finish(String tradeId) {
		update(tradeId, "fulfillment_status", "finished", "show_status", "已完成");
	}

	private static void update(String tradeId, Object... kv) {
		Map<String, Object> o = order(tradeId);
		o.putAll(map(kv));
		o.put("updated_at", Backend.now());
	}

	/** An order as the backend keeps it, or null. */
	public static Map<String, Object> order(String tradeId) {
		for (Map<String, Object> o : ORDERS) {
			if (o.get("trade_id").equals(tradeId)) {
				return o;
			}
		}
		return null;
	}

	/** The shop's orders, newest first, that have every given field value (null: any). */
	private static List<Map<String, Object>> find(String shopId, String... kv) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : ORDERS) {
			boolean match = o.get("shop_id").equals(shopId);
			for (int i = 0; i < kv.length; i += 2) {
				match &= kv[i + 1] == null || kv[i + 1].equals(o.get(kv[i]));
			}
			if (match) {
				out.add(o);
			}
		}
		Collections.reverse(out);
		return out;
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, Backend.Req r, int defaultLimit) {
		return ok(map("count", all.size(), "trade_arr", Backend.page(all, r, defaultLimit)));
	}

	static void routes() {
		// the order tabs: each asks with its own filter; fulfillment_status "null" asks for the orders not shipped yet
		Backend.on("GET", "/api/nova-trade/trade/shop-trade", r -> page(find(r.p("shop_id"), "status", r.p("status"),
				"financial_status", r.p("financial_status"),
				"fulfillment_status", "null".equals(r.p("fulfillment_status")) ? "" : r.p("fulfillment_status"),
				"has_refund", r.p("has_refund")), r, 8));
		// a customer's orders
		Backend.on("GET", "/api/nova-trade/trade/customer-trade", r -> page(find(r.p("shop_id"), "customer_id", String.valueOf(r.p("shop_customer_id"))), r, 10));
		// orders whose number contains the condition
		Backend.on("GET", "/api/nova-trade/trade/search-like", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> o : find(r.p("shop_id"))) {
				if (String.valueOf(o.get(r.p("item"))).contains(String.valueOf(r.p("condition")).trim())) {
					found.add(o);
				}
			}
			return page(found, r, 8);
		});
		Backend.on("GET", "/api/nova-trade/trade/([^/]+)", r -> {
			Map<String, Object> o = order(r.path(1));
			return o == null ? error(30004, "数据不存在") : ok(o);
		});
		Backend.on("POST", "/api/nova-trade/trade/([^/]+)/ship-trade", r -> {
			Map<String, Object> o = order(r.path(1));
			if (o == null) {
				return error(30004, "数据不存在");
			}
			if (r.p("tracking_company") == null || r.p("tracking_number") == null) {
				return error(10002, "缺少参数");
			}
			if (!"".equals(o.get("fulfillment_status"))) {
				return error(13003, "订单已发货/已完成");
			}
			if (!"open".equals(o.get("status")) || !"paid".equals(o.get("financial_status"))) {
				return error(13001, "订单状态不对");
			}
			String now = String.valueOf(Backend.now());
			o.put("fulfill", map("trade_id", o.get("trade_id"), "fulfill_id", Backend.newId(),
					"tracking_number", r.p("tracking_number"), "tracking_company", r.p("tracking_company"),
					"created_at", now, "updated_at", now));
			update(r.path(1), "fulfillment_status", "fulfilled", "show_status", "已发货");
			return ok(map());
		});
		// adjust_price is the change against the current total (the app's new total minus the total it shows)
		Backend.on("PUT", "/api/nova-trade/trade/([^/]+)/modify-price", r -> {
			Map<String, Object> o = order(r.path(1));
			if (o == null) {
				return error(30004, "数据不存在");
			}
			if (r.p("adjust_price") == null) {
				return error(10002, "缺少参数");
			}
			if (!"open".equals(o.get("status")) || !"pending".equals(o.get("financial_status"))) {
				return error(13001, "订单状态不对");
			}
			double adjust = Double.parseDouble((String) o.get("adjust_price")) + Double.parseDouble(r.p("adjust_price"));
			double total = Double.parseDouble((String) o.get("total_items_price")) + Double.parseDouble((String) o.get("shipping_price"))
					- Double.parseDouble((String) o.get("discount_price")) + adjust;
			if (total < 0) {
				return error(13004, "订单价格不能小于0");
			}
			update(r.path(1), "adjust_price", String.format("%.2f", adjust), "total_price", String.format("%.2f", total));
			return ok(map());
		});
		Backend.on("PUT", "/api/nova-trade/trade/([^/]+)/shop-note", r -> {
			Map<String, Object> o = order(r.path(1));
			if (o == null) {
				return error(30004, "数据不存在");
			}
			update(r.path(1), "shop_note", r.p("value") == null ? "" : r.p("value"));
			return ok(map());
		});
	}
}
