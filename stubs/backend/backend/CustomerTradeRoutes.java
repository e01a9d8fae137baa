/*
 * Backend replacement, trade area: the orders of one customer of a shop (E7, GET .../trade/customer-trade), kept
 * apart from TradeApi while the trade endpoints are written elsewhere; the newest first.
 */
package backend;

import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CustomerTradeRoutes {
	private CustomerTradeRoutes() {
	}

	static void routes() {
		Backend.on("GET", "/api/nova-trade/trade/customer-trade", r -> {
			List<Map<String, Object>> orders = new ArrayList<>();
			for (Map<String, Object> o : TradeApi.ORDERS) {
				if (o.get("shop_id").equals(r.p("shop_id")) && o.get("customer_id").equals(r.p("shop_customer_id"))) {
					orders.add(0, o);
				}
			}
			return ok(map("trade_arr", Backend.page(orders, r, 10), "count", orders.size()));
		});
	}
}
