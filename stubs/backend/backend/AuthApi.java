/* Backend replacement, passport area: OAuth password grant, init-info, SMS codes, password reset, registration. */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthApi {
	/** Passports by mobile: id, mobile, password, shop_id. */
	static final Map<String, Map<String, Object>> PASSPORTS = new ConcurrentHashMap<>();
	/** The last SMS code "sent" per mobile and action (reg, reset_pwd). */
	static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Random RANDOM = new Random();

	private AuthApi() {
	}

	/** What the phone received: the SMS code the backend made for this mobile and action. */
	public static String smsCode(String mobile, String action) {
		return CODES.get(mobile + "/" + action);
	}

	/** The passport's password as the backend keeps it. */
	public static String password(String mobile) {
		Map<String, Object> p = PASSPORTS.get(mobile);
		return p == null ? null : (String) p.get("password");
	}

	/** A shop account made as the register screens do (passport + shop); returns the shop id. */
	public static String register(String mobile, String password) {
		Map<String, Object> shop = ShopApi.create(mobile);
		PASSPORTS.put(mobile, map("id", Backend.newId(), "mobile", mobile, "password", password, "shop_id", shop.get("shop_id")));
		return (String) shop.get("shop_id");
	}

	static void routes() {
		Backend.on("POST", "/oauth/token/?", r -> {
			Map<String, Object> p = PASSPORTS.get(String.valueOf(r.p("username")));
			if (!"password".equals(r.p("grant_type")) || p == null || !p.get("password").equals(r.p("password"))) {
				return map("result", "error", "error", "403 username_password_not_match");
			}
			return map("access_token", Backend.newId(), "token_type", "bearer", "data", map("id", p.get("id")));
		});
		Backend.on("GET", "/api/nova-passport/passport/init-info", r -> {
			for (Map<String, Object> p : PASSPORTS.values()) {
				if (p.get("id").equals(r.p("id"))) {
					return ok(map("shop", ShopApi.SHOPS.get(p.get("shop_id"))));
				}
			}
			return error(30004, "数据不存在");
		});
		// send a code: the SMS is "sent" by keeping it for smsCode()
		Backend.on("GET", "/api/nova-passport/passport/verify-code", r -> {
			Map<String, Object> d = r.json("data");
			String mobile = (String) d.get("mobile");
			String action = (String) d.get("action");
			if (mobile == null || action == null) {
				return error(10002, "缺少参数");
			}
			if ("reg".equals(action) && PASSPORTS.containsKey(mobile)) {
				return error(19002, "手机号码已存在");
			}
			if ("reset_pwd".equals(action) && !PASSPORTS.containsKey(mobile)) {
				return error(30004, "数据不存在");
			}
			CODES.put(mobile + "/" + action, String.format("%06d", RANDOM.nextInt(1000000)));
			return ok(map());
		});
		// check a code
		Backend.on("POST", "/api/nova-passport/passport/verify-code", r -> {
			Map<String, Object> d = r.json("data");
			String code = CODES.get(d.get("mobile") + "/" + d.get("action"));
			if (code == null || !code.equals(d.get("verify_code"))) {
				return error(17001, "验证码验证失败");
			}
			return ok(map());
		});
		Backend.on("POST", "/api/nova-passport/passport/reset-pwd", r -> {
			Map<String, Object> d = r.json("data");
			Map<String, Object> p = PASSPORTS.get(String.valueOf(d.get("mobile")));
			String code = CODES.get(d.get("mobile") + "/reset_pwd");
			if (p == null || code == null || !code.equals(d.get("verify_code"))) {
				return error(17001, "验证码验证失败");
			}
			if (d.get("password") == null || String.valueOf(d.get("password")).isEmpty()) {
				return error(10005, "json数据里缺少必要参数或为空");
			}
			p.put("password", d.get("password"));
			CODES.remove(d.get("mobile") + "/reset_pwd");
			return ok(map());
		});
		// register: a passport (login = mobile) and its shop
		Backend.on("POST", "/api/nova-shop/admin/shop", r -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> passport = (Map<String, Object>) r.json("data").get("passport");
			if (passport == null || passport.get("loginname") == null || passport.get("password") == null) {
				return error(10005, "json数据里缺少必要参数或为空");
			}
			String mobile = String.valueOf(passport.get("loginname"));
			if (PASSPORTS.containsKey(mobile)) {
				return error(10006, "数据已经存在");
			}
			register(mobile, String.valueOf(passport.get("password")));
			return ok(map());
		});
	}
}
