/* Backend replacement, endpoints only the old screens call: the shop's message list of the old three-tab home. */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LegacyApi {
	/** Every shop message (MessageInfo's keys plus shop_id), oldest first. */
	static final List<Map<String, Object>> MESSAGES = new CopyOnWriteArrayList<>();

	private LegacyApi() {
	}

	/** The platform sends the shop a message: msgType "trade" (about tradeId), "product" or "system". */
	public static void message(String shopId, String msgType, String tradeId, String content) {
		MESSAGES.add(map("shop_id", shopId, "msg_type", msgType, "trade_id", tradeId, "product_id", "",
				"content", content, "created_at", Backend.now()));
	}

	static void routes() {
		// newest first, of the msg_type asked for, one page from limit={"limit":n,"offset":k}
		Backend.on("GET", "/api/nova-shop/admin/shop/([^/]+)/msg", r -> {
			if (!ShopApi.SHOPS.containsKey(r.path(1))) {
				return error(30004, "数据不存在");
			}
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> m : MESSAGES) {
				if (m.get("shop_id").equals(r.path(1)) && (r.p("msg_type") == null || m.get("msg_type").equals(r.p("msg_type")))) {
					mine.add(0, m);
				}
			}
			return ok(map("data", Backend.page(mine, r, 8)));
		});
	}
}
