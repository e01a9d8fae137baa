/* Backend replacement, the rest: version check, home-screen figures, image upload (Qiniu stand-in) and files. */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MiscApi {
	/** Uploaded files by key, served back at IMAGE_DOMAIN + key. */
	static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	static final String IMAGE_DOMAIN = "http://img.vendor.example/";
	/** The newest version the platform offers, or null: {version, update_force, update_info, update_url}. */
	private static volatile Map<String, Object> offered;

	private MiscApi() {
	}

	/** The platform publishes a new app version (the version check offers it). */
	public static void offerVersion(String version, String info) {
		offered = map("version", version, "update_force", 0, "update_info", info,
				"update_url", "http://" + Backend.DOMAIN + "/download/weidian.apk");
	}

	public static void withdrawVersion() {
		offered = null;
	}

	/** A file the app uploaded, or null. */
	public static byte[] file(String key) {
		return FILES.get(key);
	}

	static void routes() {
		Backend.on("GET", "/api/app/app/shop/version", r -> {
			if (r.p("version") == null || !"android".equals(r.p("platform"))) {
				return error(10002, "缺少参数");
			}
			String base = "http://" + Backend.DOMAIN;
			Map<String, Object> data = map("openapi_info", map("sandbox", 0, "domain", Backend.DOMAIN),
					"urls", map("about_url", base + "/app/about.html", "help_url", base + "/help/",
							"stat_url", base + "/stat/", "statistics_url", base + "/stats/statistics"),
					"exist_new", 0);
			Map<String, Object> v = offered;
			if (v != null && newer((String) v.get("version"), r.p("version"))) {
				data.put("exist_new", 1);
				data.put("version_info", v);
			}
			return ok(data);
		});
		// today's figures of the home screen: a top-level array of {name, value}
		Backend.on("GET", "/api/data", r -> {
			String shop = null;
			for (String k : r.params.keySet()) {
				if (k.startsWith("d[") && r.p(k).matches(".*/shop/[^/]+/.*")) {
					shop = r.p(k).replaceAll(".*/shop/([^/]+)/.*", "$1");
				}
			}
			long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			int count = 0;
			long cents = 0;
			Set<Object> visitors = new HashSet<>();
			for (Map<String, Object> o : TradeApi.ORDERS) {
				if (o.get("shop_id").equals(shop) && ((Number) o.get("created_at")).longValue() >= start) {
					count++;
					visitors.add(o.get("customer_id"));
					if ("paid".equals(o.get("financial_status"))) {
						cents += Math.round(Double.parseDouble((String) o.get("total_price")) * 100);
					}
				}
			}
			List<Object> out = new ArrayList<>();
			out.add(map("name", "shop_create_order", "value", String.valueOf(count)));
			out.add(map("name", "shop_amount", "value", String.valueOf(cents)));
			out.add(map("name", "shop_uv", "value", String.valueOf(visitors.size())));
			return out;
		});
		Backend.on("GET", "/collect", r -> ok(map()));
		Backend.on("GET", "/api/nova-image/image/qiniu-uploadtoken", r -> ok(map("token", "up-" + r.p("image-type") + "-" + Backend.newId(),
				"domain", IMAGE_DOMAIN, "bucket", "img")));
		// the upload host: multipart token, key, x: params, file
		Backend.on("POST", "/", r -> {
			byte[] file = r.files.get("file");
			if (file == null || r.p("token") == null) {
				return error(10002, "缺少参数");
			}
			String key = r.p("key") != null ? r.p("key") : "upload-" + Backend.newId() + ".jpg";
			FILES.put(key, file);
			return map("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
		});
		Backend.on("GET", "/(.+)", r -> {
			byte[] f = FILES.get(r.path(1));
			return f == null ? error(30004, "数据不存在") : new Backend.Raw("image/jpeg", f);
		});
	}

	private static boolean newer(String offeredVersion, String current) {
		String[] a = offeredVersion.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
