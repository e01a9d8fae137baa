/* Backend replacement, income area. */
package backend;

public final class IncomeApi {
	private IncomeApi() {
	}

	static void routes() {
	}
}
