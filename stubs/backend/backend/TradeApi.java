/* Backend replacement, trade area: the shop's orders, placed and paid by buyers through plain Java calls. */
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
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

	/** An order as the backend keeps it, or null. */
	public static Map<String, Object> order(String tradeId) {
		for (Map<String, Object> o : ORDERS) {
			if (o.get("trade_id").equals(tradeId)) {
				return o;
			}
		}
		return null;
	}

	static void routes() {
	}
}
