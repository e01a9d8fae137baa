/*
 * The backend replacement (stubs/backend): the shop's servers can't be had, so this small in-memory server stands in
 * for them. It listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, keytool's certificate), keeps what the app
 * sends and answers from it, with only the endpoints the app calls. stubs/hosts points the app's host names here.
 * What other parties do (an SMS code sent, a buyer's order, the platform's review) are plain Java calls on the
 * area classes. Runs inside the test JVM (see the tests' runner) or on its own through main().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
	/** The API host the version check hands out as the app's domain_url. */
	public static final String DOMAIN = "openapi.vendor.example";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final AtomicInteger IDS = new AtomicInteger(10000);
	private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
	/** Every request that reached the server, newest last ("METHOD path"), for tests that check what was sent. */
	public static final List<Req> LOG = new CopyOnWriteArrayList<>();
	private static boolean started;

	private Backend() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend replacement listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Starts the servers once per JVM; idempotent. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		AuthApi.routes();
		ShopApi.routes();
		VerifyApi.routes();
		ProductApi.routes();
		TradeApi.routes();
		CustomerApi.routes();
		IncomeApi.routes();
		NotifyApi.routes();
		LegacyApi.routes();
		MiscApi.routes();
		InetAddress loopback = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		http.createContext("/", Backend::serve);
		https.createContext("/", Backend::serve);
		Thread starter = new Thread(() -> {
			// started from a daemon thread: the dispatcher threads inherit it and never keep the JVM alive
			http.start();
			https.start();
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("test.tls.password", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore", "target/tls/server.p12"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- routing ----

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.handler = handler;
		}
	}

	/** Registers a handler; path is a regex over the request path, its groups become r.path(1..n). */
	static void on(String method, String path, Handler handler) {
		ROUTES.add(new Route(method, path, handler));
	}

	/** A raw answer (an HTML page, an image file) instead of JSON; with a location, a redirect (302) there. */
	static final class Raw {
		final String type;
		final byte[] body;
		String location;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** A redirect of the browser to the url. */
	static Raw redirect(String url) {
		Raw r = new Raw("text/html; charset=utf-8", new byte[0]);
		r.location = url;
		return r;
	}

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			LOG.add(r);
			Object answer = error(30004, "数据不存在");
			int status = 404;
			for (Route route : ROUTES) {
				Matcher m = route.path.matcher(r.path);
				if ((route.method.equals(r.method) || route.method.equals("*")) && m.matches()) {
					r.matcher = m;
					answer = route.handler.handle(r);
					status = 200;
					break;
				}
			}
			byte[] body;
			String type;
			if (answer instanceof Raw) {
				body = ((Raw) answer).body;
				type = ((Raw) answer).type;
				if (((Raw) answer).location != null) {
					ex.getResponseHeaders().add("Location", ((Raw) answer).location);
					status = 302;
				}
			} else {
				body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				byte[] body = GSON.toJson(error(20001, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, body.length);
				ex.getResponseBody().write(body);
			} catch (Exception ignored) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	// ---- answers ----

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "success");
		m.put("code", 0);
		m.put("msg", "");
		m.put("data", data);
		return m;
	}

	static Map<String, Object> error(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "error");
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	static String newId() {
		return String.valueOf(IDS.incrementAndGet());
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Builds a map from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** One page of a list, from the app's limit parameter: {"limit":n,"offset":k} or a plain number with offset/page. */
	static <T> List<T> page(List<T> all, Req r, int defaultLimit) {
		int limit = defaultLimit;
		int offset = 0;
		String l = r.p("limit");
		if (l != null && l.trim().startsWith("{")) {
			Map<String, Object> lm = r.json("limit");
			limit = ((Number) lm.getOrDefault("limit", defaultLimit)).intValue();
			offset = ((Number) lm.getOrDefault("offset", 0)).intValue();
		} else if (l != null && !l.isEmpty()) {
			limit = Integer.parseInt(l.trim());
			if (r.p("offset") != null) {
				offset = Integer.parseInt(r.p("offset"));
			} else if (r.p("page") != null) {
				offset = (Integer.parseInt(r.p("page")) - 1) * limit;
			}
		}
		return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
	}

	// ---- requests ----

	/** One request: method, path, host, query, form or multipart body. */
	public static final class Req {
		public final String method;
		public final String path;
		public final String host;
		public final Map<String, List<String>> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final String body;
		Matcher matcher;

		Req(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath() == null ? "/" : URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			parseForm(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(buf);
			}
			byte[] raw = buf.toByteArray();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(raw, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
				body = "";
			} else {
				body = new String(raw, StandardCharsets.UTF_8);
				if (!body.trim().startsWith("{") && !body.trim().startsWith("[")) {
					parseForm(body);
				}
			}
		}

		private void parseForm(String s) throws Exception {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		private void parseMultipart(byte[] raw, String boundary) {
			String all = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					params.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		/** The first value of a query or body parameter, or null. */
		public String p(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		/** A parameter holding JSON (e.g. data={...}), as a map. */
		public Map<String, Object> json(String name) {
			String v = p(name);
			return v == null || v.isEmpty() ? new LinkedHashMap<>() : GSON.fromJson(v, new TypeToken<Map<String, Object>>() { }.getType());
		}

		/** The n-th group of the route's path pattern. */
		public String path(int n) {
			return matcher.group(n);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params.keySet();
		}
	}

	/** The requests whose path matches the regex, newest last. */
	public static List<Req> requests(String pathRegex) {
		List<Req> out = new ArrayList<>();
		for (Req r : LOG) {
			if (r.path.matches(pathRegex)) {
				out.add(r);
			}
		}
		return out;
	}
}
