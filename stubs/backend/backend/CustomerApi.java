/* Backend replacement, customer area. */
package backend;

public final class CustomerApi {
	private CustomerApi() {
	}

	static void routes() {
	}
}
