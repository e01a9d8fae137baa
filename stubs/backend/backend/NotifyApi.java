/* Backend replacement, notify area: the platform's announcements (notify/board) and the shops' notifications (notify/msg). */
package backend;

import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.ok;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotifyApi {
	/** Announcements to every shop (MessageAnnouncementInfo's keys), oldest first. */
	static final List<Map<String, Object>> BOARD = new CopyOnWriteArrayList<>();
	/** Notifications to one shop each (NewMessageInfo's keys plus shop_id), oldest first. */
	static final List<Map<String, Object>> MSGS = new CopyOnWriteArrayList<>();

	private NotifyApi() {
	}

	/**
	 * The platform posts an announcement: info_type "url" (info is the page's address) or "div" (info is the article);
	 * media is the address of its picture, or null. Returns its id.
	 */
	public static String announce(String title, String infoType, String info, String media) {
		String id = Backend.newId();
		BOARD.add(map("borad_id", id, "title", title, "created_at", Backend.now(), "info", info, "info_type", infoType,
				"media", media == null ? "" : media, "media_type", media == null ? "" : "image"));
		return id;
	}

	/**
	 * The platform notifies a shop: msg_type trade (msg_value is the order's trade_id), product, auth, withdraw,
	 * default or notify.
	 */
	public static void notify(String shopId, String msgType, String msgValue, String content) {
		MSGS.add(map("msg_id", Backend.newId(), "shop_id", shopId, "msg_type", msgType, "msg_value", msgValue,
				"content", content, "created_at", Backend.now()));
	}

	static void routes() {
		Backend.on("GET", "/api/nova-notify/notify/board", r -> ok(list(BOARD, r)));
		Backend.on("GET", "/api/nova-notify/notify/msg", r -> {
			Object shopId = r.json("filter").get("shop_id");
			if (shopId == null) {
				return error(10002, "缺少参数");
			}
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> m : MSGS) {
				if (shopId.equals(m.get("shop_id"))) {
					mine.add(m);
				}
			}
			return ok(list(mine, r));
		});
	}

	/**
	 * One page of the rows the app asks for: intervals [{"item","upper" in ms}] bound created_at, sorts ["-created_at"]
	 * orders them (newest first), limit is the page size and offset the page number, as both message lists count it.
	 */
	private static List<Map<String, Object>> list(List<Map<String, Object>> rows, Backend.Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		String intervals = r.p("intervals");
		List<Map<String, Object>> bounds = intervals == null ? new ArrayList<>()
				: Backend.GSON.fromJson(intervals, new TypeToken<List<Map<String, Object>>>() { }.getType());
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> row = rows.get(i);
			boolean in = true;
			for (Map<String, Object> b : bounds) {
				Object upper = b.get("upper");
				if (upper != null && ((Number) row.get(b.get("item"))).longValue() * 1000 > ((Number) upper).longValue()) {
					in = false;
				}
			}
			if (in) {
				out.add(row);
			}
		}
		Comparator<Map<String, Object>> byTime = Comparator.comparing(m -> ((Number) m.get("created_at")).longValue());
		String sorts = r.p("sorts");
		Collections.sort(out, sorts != null && sorts.contains("-created_at") ? byTime.reversed() : byTime);
		int limit = r.p("limit") == null ? 20 : Integer.parseInt(r.p("limit"));
		int from = (r.p("offset") == null ? 0 : Integer.parseInt(r.p("offset"))) * limit;
		return new ArrayList<>(out.subList(Math.min(from, out.size()), Math.min(from + limit, out.size())));
	}
}
