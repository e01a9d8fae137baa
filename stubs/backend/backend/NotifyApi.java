/* Backend replacement, notify area. */
package backend;

public final class NotifyApi {
	private NotifyApi() {
	}

	static void routes() {
	}
}
