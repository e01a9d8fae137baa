/*
 * Backend replacement, shop verification: the personal and company submissions (kept with their document photos),
 * their state and the platform's reason (ShopApi.review) and the private upload of document photos.
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VerifyApi {
	/** The latest submission of each shop by shop_id: the form's data plus "type" (personal / company). */
	static final Map<String, Map<String, Object>> SUBMISSIONS = new ConcurrentHashMap<>();
	/** Private document photos by the reference upload-img hands back; not served to anyone. */
	static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
	private VerifyApi() {
	}

	/** The shop's latest submission (with "type"), or null. */
	public static Map<String, Object> submission(String shopId) {
		return SUBMISSIONS.get(shopId);
	}

	/** A document photo the app uploaded, by the reference it was given, or null. */
	public static byte[] photo(String ref) {
		return PHOTOS.get(ref);
	}

	/** A submission: refused while one is under review or the shop is verified; the shop goes to "1". */
	private static Object submit(Backend.Req r, String type) {
		String shopId = r.path(1);
		Map<String, Object> shop = ShopApi.SHOPS.get(shopId);
		if (shop == null) {
			return error(30004, "数据不存在");
		}
		if ("1".equals(shop.get("authenticated")) || "2".equals(shop.get("authenticated"))) {
			return error(18202, "认证处理中,店铺不能再认证");
		}
		Map<String, Object> data = r.json("data");
		if (data.isEmpty()) {
			return error(10005, "json数据里缺少必要参数或为空");
		}
		data.put("type", type);
		data.put("created_at", String.valueOf(Backend.now()));
		SUBMISSIONS.put(shopId, data);
		shop.put("authenticated", "1");
		shop.put("auth_type", type);
		shop.put("auth_reason", "");
		return ok(map());
	}

	static void routes() {
		Backend.on("POST", "/api/nova-shop/admin/shop/([^/]+)/auth-personal", r -> submit(r, "personal"));
		Backend.on("POST", "/api/nova-shop/admin/shop/([^/]+)/auth-company", r -> submit(r, "company"));
		// state of the latest submission: pending, success or fail (with the platform's reason)
		Backend.on("GET", "/api/nova-shop/admin/shop/([^/]+)/auth/info", r -> {
			Map<String, Object> shop = ShopApi.SHOPS.get(r.path(1));
			Map<String, Object> sent = SUBMISSIONS.get(r.path(1));
			if (shop == null || sent == null) {
				return error(30004, "数据不存在");
			}
			String auth = String.valueOf(shop.get("authenticated"));
			String status = "2".equals(auth) ? "success" : "3".equals(auth) || "4".equals(auth) ? "fail" : "pending";
			Map<String, Object> info = map("status", status, "reason", shop.get("auth_reason"));
			info.putAll(sent);
			return ok(info);
		});
		// private upload of a document photo: query shop_id, type; multipart part "file"
		Backend.on("POST", "/api/privacy/upload-img", r -> {
			byte[] file = r.files.get("file");
			if (file == null || r.p("shop_id") == null || !ShopApi.SHOPS.containsKey(r.p("shop_id"))) {
				return error(10002, "缺少参数");
			}
			String ref = r.p("type") + "/" + r.p("shop_id") + "/" + Backend.newId() + ".jpg";
			PHOTOS.put(ref, file);
			return ok(ref);
		});
	}
}
