/* Backend replacement, shop area: a shop's record, read and partly updated. */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopApi {
	/** Shops by shop_id, with ShopDetailInfo's keys. */
	static final Map<String, Map<String, Object>> SHOPS = new ConcurrentHashMap<>();

	private ShopApi() {
	}

	/** A shop's field as the backend keeps it, e.g. field(id, "shop_title") or field(id, "info", "weixin"). */
	@SuppressWarnings("unchecked")
	public static Object field(String shopId, String... keys) {
		Object v = SHOPS.get(shopId);
		for (String k : keys) {
			v = v == null ? null : ((Map<String, Object>) v).get(k);
		}
		return v;
	}

	/** The platform reviews the shop's verification: authenticated "2" approves, "3" or "4" rejects with a reason. */
	public static void review(String shopId, String authenticated, String reason) {
		SHOPS.get(shopId).put("authenticated", authenticated);
		SHOPS.get(shopId).put("auth_reason", reason);
	}

	static Map<String, Object> create(String mobile) {
		String id = Backend.newId();
		Map<String, Object> shop = map("shop_id", id, "user_id", id, "mobile", mobile,
				"title", "", "shop_title", mobile + "的小店", "pic_path", "", "shop_logo", "", "shop_banner", "",
				"url_item", "http://" + Backend.DOMAIN + "/shop/" + id, "authenticated", "0", "cid", "0",
				"shop_category", new ArrayList<>(), "bulletin", "",
				"info", map("kefu", mobile, "location", "", "location_ids", "", "qq", "", "weixin", ""),
				"shop_postage", map("postage", "0.00"), "created_at", String.valueOf(Backend.now()));
		SHOPS.put(id, shop);
		return shop;
	}

	/** Deep merge: nested objects (info, shop_postage) keep the keys the update leaves out. */
	@SuppressWarnings("unchecked")
	static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object old = into.get(e.getKey());
			if (old instanceof Map && e.getValue() instanceof Map) {
				merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
			} else {
				into.put(e.getKey(), e.getValue() instanceof Double ? String.valueOf(e.getValue()) : e.getValue());
			}
		}
		if (from.containsKey("pic_path")) {
			into.put("shop_logo", from.get("pic_path"));
		}
	}

	static void routes() {
		Backend.on("GET", "/api/nova-shop/admin/shop/([^/]+)", r -> {
			Map<String, Object> shop = SHOPS.get(r.path(1));
			return shop == null ? error(30004, "数据不存在") : ok(shop);
		});
		Backend.on("PUT", "/api/nova-shop/admin/shop/([^/]+)", r -> {
			Map<String, Object> shop = SHOPS.get(r.path(1));
			if (shop == null) {
				return error(30004, "数据不存在");
			}
			merge(shop, r.json("data"));
			return ok(map());
		});
	}
}
