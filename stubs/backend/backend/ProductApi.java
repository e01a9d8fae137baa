/* Backend replacement, product area. */
package backend;

public final class ProductApi {
	private ProductApi() {
	}

	static void routes() {
	}
}
