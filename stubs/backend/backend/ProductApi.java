/* Backend replacement, product area: a shop's products (ProductInfo's keys), their tags and public pages. */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each shop's products in memory, in a per-shop list where every save or publish change
 * moves the product to the end, so the list runs from least to most recently saved. Both the app's
 * create and update routes and the test-side addProduct go through save, which copies known fields
 * from the request data, gives each photo an id, uses the first photo as img, and adds one SKU
 * with an empty option1 when none is sent. addProduct also stores a zero-length file under a new
 * seed key in MiscApi.FILES for its one photo. Listing and search routes hand their matches to
 * answer, which reverses them to newest first, re-sorts by a numeric field or re-reverses for
 * ascending order, then pages them eight at a time. The tag route counts each tag's uses across
 * the shop's products.
 */
public final class ProductApi {
	/** Products by shop_id, least recently saved first (a save moves a product to the end). */
	static final Map<String, List<Map<String, Object>>> PRODUCTS = new ConcurrentHashMap<>();

	private ProductApi() {
	}

	/** The shop's products as the backend keeps them, least recently saved first. */
	public static List<Map<String, Object>> products(String shopId) {
		return new ArrayList<>(list(shopId));
	}

	/** A product as the backend keeps it, or null. */
	public static Map<String, Object> product(String shopId, String productId) {
		for (Map<String, Object> p : list(shopId)) {
			if (p.get("product_id").equals(productId)) {
				return p;
			}
		}
		return null;
	}

	/** A product the shop published earlier (from another device): on sale, one photo, no specs. Returns its product_id. */
	public static String addProduct(String shopId, String title, String price, int quantity, String... tags) {
		Map<String, Object> data = map("title", title, "price", price, "published", 1, "quantity", quantity,
				"quantity_setting", 1);
		String key = "seed-" + Backend.newId() + ".jpg";
		MiscApi.FILES.put(key, new byte[0]);
		List<Object> photos = new ArrayList<>();
		photos.add(map("bucket", MiscApi.IMAGE_DOMAIN, "filename", key, "url", MiscApi.IMAGE_DOMAIN + key,
				"width", 1, "height", 1, "position", 0));
		data.put("photo_arr", photos);
		List<Object> tagArr = new ArrayList<>();
		for (String t : tags) {
			tagArr.add(map("name", t));
		}
		data.put("product_tag_arr", tagArr);
		return (String) save(shopId, null, data).get("product_id");
	}

	private static List<Map<String, Object>> list(String shopId) {
		return PRODUCTS.computeIfAbsent(shopId, s -> new CopyOnWriteArrayList<>());
	}

	/** Creates (p == null) or updates a product from the app's ReleaseProductReqInfo and moves it to the end. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> save(String shopId, Map<String, Object> p, Map<String, Object> data) {
		if (p == null) {
			String id = Backend.newId();
			p = map("product_id", id, "shop_id", shopId, "sell_count", 0, "created_at", Backend.now(),
					"url_item", "http://" + Backend.DOMAIN + "/item/" + id);
		}
		for (String k : new String[] {"title", "yl_desc", "price"}) {
			if (data.containsKey(k)) {
				p.put(k, data.get(k));
			}
		}
		for (String k : new String[] {"published", "quantity", "quantity_setting"}) {
			if (data.containsKey(k)) {
				p.put(k, ((Number) data.get(k)).intValue());
			}
		}
		List<Map<String, Object>> photos = (List<Map<String, Object>>) data.getOrDefault("photo_arr", new ArrayList<>());
		for (Map<String, Object> photo : photos) {
			photo.putIfAbsent("photo_id", Backend.newId());
		}
		p.put("photo_arr", photos);
		p.put("img", photos.isEmpty() ? "" : photos.get(0).get("url"));
		p.put("product_tag_arr", data.getOrDefault("product_tag_arr", new ArrayList<>()));
		List<Object> skus = (List<Object>) data.get("sku_arr");
		if (skus == null || skus.isEmpty()) {
			// a product without specs has one SKU with an empty option1
			skus = new ArrayList<>();
			skus.add(map("option1", "", "price", p.get("price"), "quantity", p.get("quantity"),
					"quantity_setting", p.get("quantity_setting")));
		}
		p.put("sku_arr", skus);
		touch(shopId, p);
		return p;
	}

	/** Marks the product as changed now: it moves to the end of the shop's list. */
	private static void touch(String shopId, Map<String, Object> p) {
		p.put("updated_at", Backend.now());
		list(shopId).remove(p);
		list(shopId).add(p);
	}

	/** The products matching the list's filters, in the order the app asks for, as {product_arr, count}. */
	private static Map<String, Object> answer(List<Map<String, Object>> found, Backend.Req r) {
		Map<String, Object> by = r.json("order_by");
		String item = (String) by.getOrDefault("item", "updated_at");
		Collections.reverse(found);
		if (!item.equals("updated_at")) {
			String key = item.equals("stock") ? "quantity" : item;
			Comparator<Map<String, Object>> c = Comparator.comparingDouble(p -> Double.parseDouble(String.valueOf(p.get(key))));
			found.sort("asc".equals(by.get("order")) ? c : c.reversed());
		} else if ("asc".equals(by.get("order"))) {
			Collections.reverse(found);
		}
		return ok(map("product_arr", Backend.page(found, r, 8), "count", found.size()));
	}

	private static List<String> ids(Backend.Req r) {
		return Backend.GSON.fromJson(r.p("product-list"), new com.google.gson.reflect.TypeToken<List<String>>() { }.getType());
	}

	static void routes() {
		String base = "/api/nova-product/admin/shop/([^/]+)";
		Backend.on("GET", base + "/product", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> p : list(r.path(1))) {
				boolean soldOut = p.get("quantity_setting").equals(1) && p.get("quantity").equals(0);
				if ((r.p("published") == null || p.get("published").toString().equals(r.p("published")))
						&& (!"empty".equals(r.p("stock")) || soldOut)) {
					found.add(p);
				}
			}
			return answer(found, r);
		});
		Backend.on("GET", base + "/product/search-like", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			String field = r.p("item") == null ? "title" : r.p("item");
			for (Map<String, Object> p : list(r.path(1))) {
				if (String.valueOf(p.get(field)).contains(r.p("condition") == null ? "" : r.p("condition"))) {
					found.add(p);
				}
			}
			return answer(found, r);
		});
		Backend.on("GET", base + "/product/([^/]+)", r -> {
			Map<String, Object> p = product(r.path(1), r.path(2));
			return p == null ? error(30004, "数据不存在") : ok(p);
		});
		Backend.on("POST", base + "/product", r -> ok(save(r.path(1), null, r.json("data"))));
		Backend.on("POST", base + "/product/([^/]+)", r -> {
			Map<String, Object> p = product(r.path(1), r.path(2));
			return p == null ? error(30004, "数据不存在") : ok(save(r.path(1), p, r.json("data")));
		});
		Backend.on("POST", base + "/publish-product", r -> {
			for (String id : ids(r)) {
				Map<String, Object> p = product(r.path(1), id);
				if (p != null) {
					p.put("published", Integer.parseInt(r.p("publish")));
					touch(r.path(1), p);
				}
			}
			return ok(map());
		});
		Backend.on("POST", base + "/del-product", r -> {
			for (String id : ids(r)) {
				list(r.path(1)).remove(product(r.path(1), id));
			}
			return ok(map());
		});
		// the shop's most used tags, each with when it was first used
		Backend.on("GET", "/api/nova-tag/tag/shop/([^/]+)/topn", r -> {
			Map<String, Integer> uses = new LinkedHashMap<>();
			Map<String, Object> since = new LinkedHashMap<>();
			for (Map<String, Object> p : list(r.path(1))) {
				for (Object t : (List<?>) p.get("product_tag_arr")) {
					String name = (String) ((Map<?, ?>) t).get("name");
					uses.merge(name, 1, Integer::sum);
					since.putIfAbsent(name, p.get("created_at"));
				}
			}
			List<String> names = new ArrayList<>(uses.keySet());
			names.sort(Comparator.comparing(uses::get).reversed());
			int n = r.p("top_n") == null ? 20 : Integer.parseInt(r.p("top_n"));
			List<Object> out = new ArrayList<>();
			for (String name : names.subList(0, Math.min(n, names.size()))) {
				out.add(map("name", name, "created_at", since.get(name)));
			}
			return ok(out);
		});
		// the product's public page (url_item), built from the product kept here
		Backend.on("GET", "/item/([^/]+)", r -> {
			Map<String, Object> p = null;
			for (List<Map<String, Object>> shop : PRODUCTS.values()) {
				for (Map<String, Object> q : shop) {
					p = q.get("product_id").equals(r.path(1)) ? q : p;
				}
			}
			if (p == null) {
				return error(30004, "数据不存在");
			}
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(p.get("title")) + "</title></head><body>"
					+ "<img src=\"" + esc(p.get("img")) + "\"><h1>" + esc(p.get("title")) + "</h1><p>￥" + esc(p.get("price")) + "</p>"
					+ "<p>" + esc(p.get("yl_desc")) + "</p></body></html>";
			return new Backend.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	private static String esc(Object s) {
		return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
