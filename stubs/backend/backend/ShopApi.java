/*
 * Backend replacement, shop area: a shop's record, read and partly updated; the platform's shop categories (two
 * levels) and areas (province, city, district); the shop's public page at its url_item.
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopApi {
	/** Shops by shop_id, with ShopDetailInfo's keys. */
	static final Map<String, Map<String, Object>> SHOPS = new ConcurrentHashMap<>();

	/** The platform's shop categories: top level under pcid 1, each with its children. */
	private static final List<Map<String, Object>> CATEGORIES = new ArrayList<>();
	/** The platform's areas: {id, name, zip_code, parent}; provinces hang under id 1. */
	private static final List<Map<String, Object>> AREAS = new ArrayList<>();

	static {
		platformCategory(101, 1, "服装鞋包");
		platformCategory(10101, 101, "女装");
		platformCategory(10102, 101, "男装");
		platformCategory(10103, 101, "鞋靴");
		platformCategory(102, 1, "美食特产");
		platformCategory(10201, 102, "零食");
		platformCategory(10202, 102, "茶叶");
		platformCategory(103, 1, "数码家电");
		platformCategory(10301, 103, "手机");
		platformCategory(10302, 103, "电脑配件");
		area(44, 1, "广东省", "510000");
		area(4401, 44, "广州市", "510000");
		area(440104, 4401, "越秀区", "510030");
		area(440106, 4401, "天河区", "510630");
		area(4403, 44, "深圳市", "518000");
		area(440305, 4403, "南山区", "518051");
		area(440304, 4403, "福田区", "518033");
		area(33, 1, "浙江省", "310000");
		area(3301, 33, "杭州市", "310000");
		area(330106, 3301, "西湖区", "310013");
		area(330102, 3301, "上城区", "310002");
	}

	private ShopApi() {
	}

	private static void platformCategory(int cid, int pcid, String name) {
		String path = pcid == 1 ? "1," + cid : "1," + pcid + "," + cid;
		CATEGORIES.add(map("id", CATEGORIES.size() + 1, "cid", cid, "name", name, "pcid", pcid, "path", path,
				"created_at", 1420070400, "archive", 0));
	}

	private static void area(int id, int parent, String name, String zip) {
		AREAS.add(map("id", id, "name", name, "zip_code", zip, "parent", parent));
	}

	/** Puts the shop in a category: its cid, and as shop_category the category and its parent, {cid, pcid, name}. */
	static void category(Map<String, Object> shop, String cid) {
		List<Map<String, Object>> path = new ArrayList<>();
		int id = Integer.parseInt(cid);
		for (int i = CATEGORIES.size() - 1; i >= 0; i--) {
			Map<String, Object> c = CATEGORIES.get(i);
			if (c.get("cid").equals(id)) {
				path.add(0, map("cid", c.get("cid"), "pcid", c.get("pcid"), "name", c.get("name")));
				id = (Integer) c.get("pcid");
			}
		}
		shop.put("cid", cid);
		shop.put("shop_category", path);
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
				"bulletin", "",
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
			Map<String, Object> data = r.json("data");
			merge(shop, data);
			if (data.containsKey("cid")) {
				category(shop, (String) data.get("cid"));
			}
			return ok(map());
		});
		Backend.on("GET", "/api/ft/v0/shop/category", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : CATEGORIES) {
				if (String.valueOf(c.get("pcid")).equals(r.p("pcid"))) {
					out.add(c);
				}
			}
			return ok(out);
		});
		// the platform's area lookup (fixed host api.sandbox.vendor.example, plain http)
		Backend.on("GET", "/zone/list-down", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : AREAS) {
				if (String.valueOf(a.get("parent")).equals(r.p("id"))) {
					out.add(map("id", a.get("id"), "name", a.get("name"), "zip_code", a.get("zip_code")));
				}
			}
			return ok(out);
		});
		// the shop's public page (url_item), built from what the shop keeps
		Backend.on("GET", "/shop/([^/]+)", r -> {
			Map<String, Object> shop = SHOPS.get(r.path(1));
			if (shop == null) {
				return error(30004, "数据不存在");
			}
			return new Backend.Raw("text/html; charset=utf-8", page(shop).getBytes(StandardCharsets.UTF_8));
		});
	}

	@SuppressWarnings("unchecked")
	private static String page(Map<String, Object> shop) {
		Map<String, Object> info = (Map<String, Object>) shop.get("info");
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(html(shop.get("shop_title"))).append("</title></head><body>");
		if (!"".equals(shop.get("shop_banner"))) {
			b.append("<img class=\"banner\" src=\"").append(html(shop.get("shop_banner"))).append("\">");
		}
		if (!"".equals(shop.get("pic_path"))) {
			b.append("<img class=\"logo\" src=\"").append(html(shop.get("pic_path"))).append("\">");
		}
		b.append("<h1>").append(html(shop.get("shop_title"))).append("</h1>");
		b.append("<p>").append(html(shop.get("bulletin"))).append("</p><ul>");
		b.append("<li>客服电话：").append(html(info.get("kefu"))).append("</li>");
		b.append("<li>微信号：").append(html(info.get("weixin"))).append("</li>");
		b.append("<li>所在地：").append(html(info.get("location"))).append("</li>");
		return b.append("</ul></body></html>").toString();
	}

	private static String html(Object v) {
		return v == null ? "" : String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
