package AlvoTra;

import com.cyneren.android.weidian.ui.product.AlvoTra_2;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductTagsItem  implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the fields remain compatible.
	 */
	private static final long		serialVersionUID	= 7906315271898934129L;
	public ArrayList<AlvoTra_2> data;
}
