/* Backend replacement, trade area: the shop's orders, placed and paid by buyers through plain Java calls. */
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TradeApi {
	/** Every order of every shop (OrderItemInfo's keys), oldest first. */
	static final List<Map<String, Object>> ORDERS = new CopyOnWriteArrayList<>();

	private TradeApi() {
	}

	static void routes() {
	}
}
