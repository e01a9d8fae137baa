/*
 * Backend replacement, the rest: version check, home-screen figures, image upload (Qiniu stand-in) and files,
 * feedback, and the web pages the version check hands out (about, help, the statistics page and its sign-in).
 */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MiscApi {
	/** Uploaded files by key, served back at IMAGE_DOMAIN + key. */
	static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	static final String IMAGE_DOMAIN = "http://img.vendor.example/";
	/** Feedback the shops sent: shop_id, feedback, screenshot (picture urls), created_at; oldest first. */
	static final List<Map<String, Object>> FEEDBACKS = new CopyOnWriteArrayList<>();
	private static final Map<String, String> SIGN_IN_CODES = new ConcurrentHashMap<>();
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

	/** The feedback a shop sent, oldest first. */
	public static List<Map<String, Object>> feedback(String shopId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : FEEDBACKS) {
			if (f.get("shop_id").equals(shopId)) {
				out.add(f);
			}
		}
		return out;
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
		Backend.on("POST", "/api/manager/feedback/add", r -> {
			if (r.p("shop_id") == null || r.p("shop_id").isEmpty()) {
				return error(10002, "缺少参数");
			}
			List<?> shots = r.p("screenshot") == null ? new ArrayList<>() : Backend.GSON.fromJson(r.p("screenshot"), List.class);
			FEEDBACKS.add(map("feedback_id", Backend.newId(), "shop_id", r.p("shop_id"),
					"feedback", r.p("feedback") == null ? "" : r.p("feedback"), "screenshot", shots, "created_at", Backend.now()));
			return ok(map());
		});
		// the pages of the version check's urls
		Backend.on("GET", "/app/about.html", r -> html("关于我们", "<p>微店：在手机上开店，发布商品、管理订单、查看收入。</p>"));
		Backend.on("GET", "/help/", r -> html("帮助中心", "<h3>如何发布商品？</h3><p>首页点“发布商品”，填写名称、价格、库存，上传图片后保存。</p>"
				+ "<h3>如何提现？</h3><p>店铺认证通过后，在“我的收入”里配置提现账户并申请提现。</p>"));
		// sign-in of the web pages with the shop's account (the form, or the app's POST), then back to redirect_uri
		Backend.on("*", "/oauth/authorize", r -> {
			String shop = account(r);
			if (shop == null) {
				return html("登录", (r.p("username") == null ? "" : "<p>用户名或者密码错误</p>")
						+ "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>登录</button></form>");
			}
			String state = r.p("_runtime_state") == null ? "" : r.p("_runtime_state");
			String back = state.contains("redirect_uri=") ? URLDecoder.decode(state.replaceAll(".*redirect_uri=([^&]*).*", "$1"), "UTF-8")
					: "http://" + Backend.DOMAIN + "/stats/statistics";
			// response_type=code: the page gets a code that signs in its later loads
			String code = Backend.newId();
			SIGN_IN_CODES.put(code, shop);
			return Backend.redirect(back + (back.contains("?") ? "&" : "?") + "code=" + code);
		});
		// the shop's statistics: its orders so far; without a signed-in account, off to the sign-in
		Backend.on("*", "/stats/statistics", r -> {
			String shop = account(r);
			if (shop == null) {
				return Backend.redirect("http://" + Backend.DOMAIN + "/oauth/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://"
						+ Backend.DOMAIN + "/stats/statistics");
			}
			int count = 0;
			int paid = 0;
			double amount = 0;
			for (Map<String, Object> o : TradeApi.ORDERS) {
				if (o.get("shop_id").equals(shop)) {
					count++;
					if ("paid".equals(o.get("financial_status"))) {
						paid++;
						amount += Double.parseDouble((String) o.get("total_price"));
					}
				}
			}
			return html("我的统计", "<p>" + ShopApi.field(shop, "shop_title") + "</p><p>订单总数：" + count + "</p><p>已付款订单：" + paid
					+ "</p><p>成交金额：￥" + String.format("%.2f", amount) + "</p>");
		});
		Backend.on("GET", "/(.+)", r -> {
			byte[] f = FILES.get(r.path(1));
			return f == null ? error(30004, "数据不存在") : new Backend.Raw("image/jpeg", f);
		});
	}

	/** The shop of the account a page request signs in with (username, password, or the code of a sign-in), or null. */
	private static String account(Backend.Req r) {
		if (r.p("code") != null && SIGN_IN_CODES.containsKey(r.p("code"))) {
			return SIGN_IN_CODES.get(r.p("code"));
		}
		Map<String, Object> p = AuthApi.PASSPORTS.get(String.valueOf(r.p("username")));
		return p == null || !p.get("password").equals(r.p("password")) ? null : (String) p.get("shop_id");
	}

	private static Backend.Raw html(String title, String body) {
		return new Backend.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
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
