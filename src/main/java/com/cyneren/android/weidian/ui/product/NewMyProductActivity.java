/*
 * Lists the products fetched for shopId under three tabs (published, sold out, unpublished) plus a
 * sort popup, and lets the user batch publish, unpublish or delete the rows they check. Every
 * filter, sort or paging change leads to getProducts, which builds a GetProductsReq from the
 * shared fields published, stock, isState, currentId, orderByItem and offset, posts it, and fills
 * the adapter in the callback. Pull-to-refresh, tab clicks, sort choices, onResume and successful
 * batch operations set shouldClear first, so the response replaces the list; load-more clears the
 * flag so the page is appended. findViews must run before setListeners and onResume, because they
 * use the views and adapter it creates.
 */
package com.cyneren.android.weidian.ui.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.SearchActivity;
import com.cyneren.android.weidian.adapter.index.ProductListAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.ProductArrInfo;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.req.GetProductsReq;
import com.cyneren.android.weidian.req.PublishProductReq;
import com.cyneren.android.weidian.resp.GetProductListResp;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LoadingDialog;
import com.cyneren.android.weidian.widget.OnListRefreshListener;
import com.cyneren.android.weidian.widget.XListView;
import com.cyneren.android.weidian.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for every header, tab and toolbar view, the adapter's
 * refresh callback and the list's item listener, so onClick works out which view was clicked by
 * comparing it with the fields.
 */
public class NewMyProductActivity extends BaseActivity implements OnClickListener,
		OnListRefreshListener, OnItemClickListener {
	private static final String ORDER_STATUS_ALL = "ALL";
	private ImageButton btnBack, btnAdd, btnSearch;

	private RelativeLayout view_head1, view_head2;
	private Button view2_cancel;

	private TextView textViewProductWhere, textViewSellOut, textViewSellOff,
			textViewProductAuto, textViewXiaJia,textViewDelete,textView_check_all;
	private ImageView imageViewSellSorted, imageView_sellSort_downtoup,
	imageViewCountSorted, imageViewPriceIncrease;
	private RelativeLayout layoutSellSorted, layout_sellSort_downtoup,
			layoutCountSorted, layoutPriceIncrease;
	private LinearLayout allCheckLayout;// 全选中

	/**
	 * Sort key written as field&direction. getProducts splits the known keys into orderBy.item and
	 * orderBy.order (price&asc gives item price, order asc), but only while currentId is
	 * FRAGMENT_PRODUCT_AUTO. The tab clicks reset it to sell_count&desc.
	 */
	private String orderByItem = "sell_count&desc";
	public int published = 1;// 是否发布，1发布，0不发布，-1表示全部商品
	private String stock;// 库存字段：“empty”为售罄

	private XListView listView;
	private ProductListAdapter adapter;
	private String shopId;
	/**
	 * Row offset of the next page request: 0 for a fresh list, and the adapter's current count for
	 * load-more.
	 */
	private int offset = 0;
	/**
	 * When true, the next successful getProducts response empties the adapter before adding rows.
	 * Load-more sets it to false so that pages append.
	 */
	private boolean shouldClear = false;
	public static final int FRAGMENT_PRODUCT_WHERE = 0;
	public static final int FRAGMENT_SELL_OUT = 1;
	public static final int FRAGMENT_SEEL_OFF = 2;
	public static final int FRAGMENT_PRODUCT_AUTO = 3;

	private ArrayList<ProductInfo> pInfos = new ArrayList<ProductInfo>();
	private PopupWindow popWindowAutoSorted;
	private LinearLayout mNoDataTip;
	/**
	 * Picks the batch action in publshProducts: 0 sends publish 1 and 1 sends publish 0.
	 * setCurrentTab sets it for each tab, and the batch button handler overrides it from isState.
	 */
	private int doPublished =0;
	/**
	 * Index of the active tab, matching the FRAGMENT_ constants. getProducts reads it to decide
	 * whether to apply the stored stock filter (1) and the custom sort (3).
	 */
	private int currentId = 0;
	/**
	 * Last list tab chosen: 1 published, 3 sold out, 2 unpublished. Unlike currentId, the sort
	 * popup does not change it, so a sort chosen on the sold-out tab still sends stock empty.
	 */
	private int isState = 1;
	private boolean isClick = false;
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_myproduct);
		preferenceUtil = new PreferenceUtil(this);
		shopId = preferenceUtil.getUserId();
	}

	/**
	 * Stops both the pull-down refresh and load-more animations, stamps the refresh time and
	 * closes the loading dialog that getProducts opened. It is called on success, on failure and
	 * in the offline branch, so each path of getProducts closes the spinner.
	 */
	private void onRefreshSucess() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
		this.dismissDialog(0);
	}

	/**
	 * Formats the current time with the pattern above for the list's last-refreshed label.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@SuppressLint("NewApi") @Override
	protected void findViews() {
		DisplayMetrics metric = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metric);
		 
		// Fills the sort indicator fields first, so the tab clicks can hide them even if the popup
		// has never been opened.
		initView();
		view_head1 = (RelativeLayout) findViewById(R.id.view_head1);
		view_head1.setVisibility(View.VISIBLE);
		view_head2 = (RelativeLayout) findViewById(R.id.view_head2);
		view2_cancel = (Button) findViewById(R.id.view2_cancel);
		view2_cancel.setOnClickListener(this);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnSearch = (ImageButton) findViewById(R.id.btn_search);
		btnBack.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listView_products);
		listView.setRefreshTime(getTime());
		// Pulling down restarts from offset 0 and replaces the list. Pulling up appends the next
		// page.
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				shouldClear = true;
				getProducts();
			}

			@Override
			public void onLoadMore() {
				shouldClear = false;
				// The next page starts right after the products already loaded: with 16 loaded,
				// offset 16 is requested.
				offset = adapter.getCount();
				getProducts();
			}
		});

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				isClick = true;
				// A long press on any row toggles edit mode and swaps the normal header for the
				// edit header with the check-all bar. Leaving edit mode restores them.
				boolean isEdit = !(adapter.isEditMode());
				adapter.setEditMode(isEdit);
				if(isEdit==false){
					allCheckLayout.setVisibility( View.GONE);
					view_head2.setVisibility(View.GONE);
					view_head1.setVisibility(View.VISIBLE);
				}else{
					allCheckLayout.setVisibility( View.VISIBLE);
					view_head2.setVisibility(View.VISIBLE);
					view_head1.setVisibility(View.GONE);
				}
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});

		// The adapter is built on pInfos. It is created after the XListView listener, which reads
		// adapter only later, when the user pulls.
		adapter = new ProductListAdapter(NewMyProductActivity.this, pInfos,
				shopId);
		textViewXiaJia = (TextView)findViewById(R.id.textView_xiajia);
		textViewDelete = (TextView)findViewById(R.id.textView_delete);
		mNoDataTip = (LinearLayout) findViewById(R.id.product_noitems);
		textViewProductWhere = (TextView) findViewById(R.id.textView_ProductWhere);
		textViewSellOut = (TextView) findViewById(R.id.textView_sellOut);
		textViewSellOff = (TextView) findViewById(R.id.textView_sellOff);
		textViewProductAuto = (TextView) findViewById(R.id.textView_productAuto);
		textView_check_all =(TextView)findViewById(R.id.textView_check_all);
		textView_check_all.setOnClickListener(this);
		findViewById(R.id.textView_delete).setOnClickListener(this);
		allCheckLayout = (LinearLayout) findViewById(R.id.layout_modifyProduct);

		// Registers this activity with the adapter through setOnItemBtnClickListener.
		// onListRefresh below is the OnListRefreshListener method, and it redraws the rows.
		adapter.setListView(listView);
		adapter.setOnItemBtnClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Inflates popup_layout_sort_auto only to get the four sort indicators and option rows, with
	 * every indicator hidden. The first time showAutoSort runs, it inflates its own copy and
	 * reassigns these fields, so later resets act on the popup that is actually shown.
	 */
	private void initView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_layout_sort_auto, null);
		imageViewSellSorted = (ImageView) view
				.findViewById(R.id.imageView_sellSort);
		imageView_sellSort_downtoup = (ImageView) view
				.findViewById(R.id.imageView_sellSort_downtoup);
		imageViewCountSorted = (ImageView) view
				.findViewById(R.id.imageView_countSort);
		imageViewPriceIncrease = (ImageView) view
				.findViewById(R.id.imageView_priceSortIncrese);
		imageViewSellSorted.setVisibility(View.GONE);
		imageView_sellSort_downtoup.setVisibility(View.GONE);
		imageViewCountSorted.setVisibility(View.GONE);
		imageViewPriceIncrease.setVisibility(View.GONE);
		layoutSellSorted = (RelativeLayout) view
				.findViewById(R.id.layout_sellSort);
		layout_sellSort_downtoup = (RelativeLayout) view
				.findViewById(R.id.layout_sellSort_downtoup);
		layoutCountSorted = (RelativeLayout) view
				.findViewById(R.id.layout_countSort);
		layoutPriceIncrease = (RelativeLayout) view
				.findViewById(R.id.layout_priceSortIncrese);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		textViewProductAuto.setOnClickListener(this);
		textViewProductWhere.setOnClickListener(this);
		textViewSellOff.setOnClickListener(this);
		textViewSellOut.setOnClickListener(this);
		textViewXiaJia.setOnClickListener(this);
		textViewDelete.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		shouldClear = true;
		offset = 0;
		getProducts();
	}

	@Override
	protected String initTitleText() {
		return "我的宝贝";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == view2_cancel) {
			// Cancel in the edit header restores the normal header, hides the check-all bar and
			// turns edit mode off.
			view_head2.setVisibility(View.GONE);
			view_head1.setVisibility(View.VISIBLE);
			allCheckLayout.setVisibility( View.GONE);
			adapter.setEditMode(false);
		} else if (v == btnAdd) {

			Intent intent = new Intent(NewMyProductActivity.this,
					NewPublishProductActivity.class);
			startActivity(intent);
		} else if (v == btnSearch) {
			Intent intent = new Intent(NewMyProductActivity.this,
					SearchActivity.class);
			intent.putExtra("TAG", "PRODUCT");
			startActivity(intent);
		} else if (v == textViewProductWhere) {
			// Published tab: unlike the other two tabs it reloads even when already current. It
			// leaves stock as it was, because getProducts only sends the stored stock on tab 1.
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
			textViewProductAuto.setText("排序");
			Drawable drawableSort2 = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort2.setBounds(0, 0,
					drawableSort2.getMinimumWidth(),
					drawableSort2.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort2, null);
			isState=1;
			orderByItem = "sell_count&desc";
			offset = 0;
			shouldClear = true;
			currentId = 0;
			setCurrentTab(0);
			published = 1;
			getProducts();
		} else if (v == textViewSellOut) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
			textViewProductAuto.setText("排序");
			Drawable drawableSort2 = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort2.setBounds(0, 0,
					drawableSort2.getMinimumWidth(),
					drawableSort2.getMinimumHeight());
			
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort2, null);
			
			// isState is set before the early return, so it changes even when the tab was already
			// current.
			isState=3;


			if (currentId == FRAGMENT_SELL_OUT) {
				return;
			}
			orderByItem ="sell_count&desc";
			published = 1;
			offset = 0;
			stock = "empty";// 售罄
			currentId = 1;
			setCurrentTab(1);
			shouldClear = true;
			getProducts();
		} else if (v == textViewSellOff) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
			textViewProductAuto.setText("排序");
			Drawable drawableSort2 = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort2.setBounds(0, 0,
					drawableSort2.getMinimumWidth(),
					drawableSort2.getMinimumHeight());

			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort2, null);
			isState=2;
			if (currentId == FRAGMENT_SEEL_OFF) {
				return;
			}
			orderByItem = "sell_count&desc";
			offset = 0;
			// published 0 asks for unpublished products; this is the only place the field becomes
			// 0.
			published = 0;
			stock = "";
			currentId = 2;
			setCurrentTab(2);
			shouldClear = true;
			getProducts();
		} else if (v == textViewProductAuto) {
			// shouldClear is set so that the sort chosen in the popup replaces the list. The popup
			// opens only if it does not exist yet or is not already showing, so a second tap while
			// it is open does nothing.
			shouldClear = true;
			if (popWindowAutoSorted == null) {
				showAutoSort(v);
			} else if (popWindowAutoSorted != null
					&& !popWindowAutoSorted.isShowing()) {
				showAutoSort(v);
			}
		} else if (v == textViewXiaJia){
			// Collects the ids of every checked row in the adapter's list. At least one row must
			// be checked, otherwise a toast is shown instead.
			ArrayList<ProductInfo> resultInfos = adapter.getList();
			if(ProductInfoisCheck(resultInfos)){
				ArrayList<String> ids = new ArrayList<String>();
				for (ProductInfo pI : resultInfos) {
					if (pI.isCheck() == true) {
						ids.add(pI.product_id);
					}
				}
				for (int i = 0; i < ids.size(); i++) {
					LeeLogUtil.i("BaseActivity", "下架的商品为：" + i + ids.get(i).toString());
				}
				// isState picks the action. On the unpublished tab (2), doPublished 0 makes
				// publshProducts send publish 1; on the published tab (1) it sends 0. On the
				// sold-out tab (3) neither branch runs, and doPublished keeps the 1 set by
				// setCurrentTab.
				if(isState==1){
					doPublished =1;
				}else if (isState ==2){
					doPublished = 0;
				}
				publshProducts(ids);
			}else{
				ToastUtil.showMessage(
						NewMyProductActivity.this, "您至少选中一个需要下架的商品");
			}
		} else if (v == textViewDelete){
			ArrayList<ProductInfo> resultInfos = adapter.getList();
			// Delete uses the same rule: the ids of all checked rows, with at least one required.
			if(ProductInfoDelisCheck(resultInfos)){
				ArrayList<String> ids = new ArrayList<String>();
				for (ProductInfo pI : resultInfos) {
					if (pI.isCheck() == true) {
						ids.add(pI.product_id);
					}
				}
				deleteProducts(ids,-1);
			}else{
				ToastUtil.showMessage(
						NewMyProductActivity.this, "您至少选中一个需要删除的商品");
			}
		}else if(v.getId() == R.id.textView_check_all){
			// Flips the adapter's all-checked state. The icon is switched to show the new state,
			// and checkAll passes that state to the adapter.
			boolean isCheckAll=!adapter.isCheckAll();
			if (isCheckAll) {
				Drawable drawableSortall = getResources().getDrawable(R.drawable.cb_cart_checked);
				drawableSortall.setBounds(0, 0, drawableSortall.getMinimumWidth(), drawableSortall.getMinimumHeight());
				textView_check_all.setCompoundDrawables(null, drawableSortall, null, null);
			}else{
				Drawable drawableSortall = getResources().getDrawable(R.drawable.cb_cart);
				drawableSortall.setBounds(0, 0, drawableSortall.getMinimumWidth(), drawableSortall.getMinimumHeight());
				textView_check_all.setCompoundDrawables(null, drawableSortall, null, null);
			}
			adapter.checkAll(isCheckAll);
		}
	}

	/**
	 * Returns true at the first checked product. It returns false for an empty list or when no row
	 * is checked.
	 */
	private boolean ProductInfoisCheck(ArrayList<ProductInfo> resultInfos) {
		for (ProductInfo pI : resultInfos) {
			if (pI.isCheck() == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as ProductInfoisCheck, used before deleting. An empty list, or one with no checked
	 * row, gives false.
	 */
	private boolean ProductInfoDelisCheck(ArrayList<ProductInfo> resultInfos) {
		for (ProductInfo pI : resultInfos) {
			if (pI.isCheck() == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Highlights the chosen tab and sets the batch button label and doPublished to match. Tabs 0
	 * to 2 reset the sort tab to the plain icon and colour the other tabs unselected. Tab 3
	 * recolours only the sort tab, so the colours of the other tabs stay as they were.
	 */
	private void setCurrentTab(int currentTab) {

		switch (currentTab) {
		case 0:
			textViewProductWhere
					.setTextColor(getResources().getColor(
							R.color.common_tab_selected));
			textViewSellOut.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewSellOff.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewProductAuto.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			Drawable drawableSort = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort.setBounds(0, 0,
					drawableSort.getMinimumWidth(),
					drawableSort.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort, null);
			textViewXiaJia.setText("下架");
			doPublished = 1;
			break;
		case 1:
			textViewProductWhere
					.setTextColor(getResources().getColor(
							R.color.common_tab_unselected));
			textViewSellOut.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			textViewSellOff.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewProductAuto.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			Drawable drawableSort2 = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort2.setBounds(0, 0,
					drawableSort2.getMinimumWidth(),
					drawableSort2.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort2, null);
			textViewXiaJia.setText("下架");
			doPublished = 1;
			break;

		case 2:
			textViewProductWhere
					.setTextColor(getResources().getColor(
							R.color.common_tab_unselected));
			textViewSellOut.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewSellOff.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			textViewProductAuto.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			Drawable drawableSort3 = getResources().getDrawable(
					R.drawable.icon_sort);
			drawableSort3.setBounds(0, 0,
					drawableSort3.getMinimumWidth(),
					drawableSort3.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort3, null);
			// On the unpublished tab the batch button publishes instead, and doPublished 0 makes
			// publshProducts send publish 1.
			textViewXiaJia.setText("上架");
			doPublished = 0;
			break;

		case 3:
			textViewProductAuto
					.setTextColor(getResources().getColor(
							R.color.common_tab_selected));
			
			// The icon follows orderByItem: sell_count&desc shows the down arrow; sell_count&asc,
			// stock&asc and price&asc show the up arrow; any other key, such as price&desc, shows
			// the pressed icon.
			Drawable drawableSort4;
			if(orderByItem.equals("sell_count&desc"))   
				drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_down);
			else if(orderByItem.equals("sell_count&asc"))
				drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_up);
			else if(orderByItem.equals("stock&asc"))   
				drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_up);
			else if(orderByItem.equals("price&asc"))
				drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_up);
			else
				drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_pressed);
			drawableSort4.setBounds(0, 0,
					drawableSort4.getMinimumWidth(),
					drawableSort4.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(null,
					null,
					drawableSort4, null);
			// The label follows the last list tab, because the sort popup keeps isState.
			textViewXiaJia.setText(isState == 2 ? "上架" : "下架");
			doPublished = 1;
			break;

		default:
			break;
		}

	}

	/**
	 * description:批量上架/下架商品
	 * ids 产品Id
	 * 会批量提交您所勾选的商品，并以Toast显示返回结果
	 * */
	public void publshProducts(ArrayList<String> ids) {
		PublishProductReq pReq = new PublishProductReq();
		// doPublished is inverted into the request: 0 sends publish 1 and 1 sends publish 0. Any
		// other value leaves publish unset.
		if (doPublished == 0) {
			pReq.setPublish(1);
		} else if (doPublished == 1) {
			pReq.setPublish(0);
		}
		// Expects a non-empty ids list, since the first id is read here. Both callers pass at
		// least one checked id.
		System.out.println("---->>---:"+","+ids.get(0).toString());
		// The ids travel as one JSON array string; for example, ids a and b become ["a","b"].
		String str = gson.toJson(ids);
		System.out.println("---->>---:"+","+","+str);
		pReq.setProductList(str);
		System.out.println("---->>---:"+ doPublished+","+gson.toJson(ids));

		// Shows the loading dialog and leaves edit mode before the request. The dialog is closed
		// in both callbacks and in the offline branch.
		this.showDialog(0);
		adapter.setEditMode(false);
		allCheckLayout.setVisibility( View.GONE);
		
		if (JalvadorUtil.isNetworkAvailable(NewMyProductActivity.this)) {
			config.publishProducts("", shopId, pReq,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissDialog(0);
							System.out.println("---->>---:"+responseBody);
							// errerMsg comes from the handler's superclass. When it is non-blank
							// it is shown, and the body is not parsed.
							if (errerMsg != null && !errerMsg.trim().equals("")) {
								ToastUtil.showMessage(
										NewMyProductActivity.this, errerMsg);
							} else {

								try {
									JSONObject jsonObject = new JSONObject(
											new String(responseBody));
									String status = jsonObject.optString("status");

									// On a success status the list is refetched with shouldClear
									// set, so the rows show their new publish state.
									if (status.equalsIgnoreCase("success")) {
										ToastUtil.showMessage(
												NewMyProductActivity.this, "操作成功");
												shouldClear = true;
												getProducts();
									} else {
										ToastUtil.showMessage(
												NewMyProductActivity.this, "操作失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissDialog(0);
							ToastUtil.showMessage(NewMyProductActivity.this,
									error.getMessage());
						}
					});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
			dismissDialog(0);
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		LoadingDialog mLoadingDialog = new LoadingDialog(this, R.style.MyDialog);
		return mLoadingDialog;
	}

	/**
	 * Central loader. It resets the UI to the normal header and non-edit mode, shows the loading
	 * dialog, builds the request from the shared filter fields and posts it. The callback clears
	 * the adapter when shouldClear is set, appends the page, and decides whether load-more stays
	 * enabled.
	 */
	public void getProducts() {
		view_head2.setVisibility(View.GONE);
		view_head1.setVisibility(View.VISIBLE);
		allCheckLayout.setVisibility( View.GONE);
		adapter.setEditMode(false);
		this.showDialog(0);
		GetProductsReq req = new GetProductsReq();
		// A published value of -1 leaves the published filter out of the request.
		if (published != -1) {
			req.setPublished(published);
		}
		
		// Stock is taken from the field on the sold-out tab, and forced to empty whenever isState
		// is 3. The second case also covers sorting after choosing that tab, when currentId has
		// become 3.
		if (currentId == FRAGMENT_SELL_OUT) {
			if (stock != null && !stock.trim().equals("")) {
				req.setStock(stock);
			}
		}
		if (isState == 3) {
			req.setStock("empty");
		}
		
		// orderBy and limit are shared objects not declared in this class, so each call rewrites
		// every field. The default order is newest update first.
		orderBy.item ="updated_at";
		orderBy.order ="desc";
		// Page window: PAGESIZE rows starting at offset.
		limit.limit = PAGESIZE;
		limit.offset =offset;
		
		// Only the sort tab overrides the order. Known keys split into field and direction; any
		// other value is sent whole as the field, with the default desc kept.
		if (currentId == FRAGMENT_PRODUCT_AUTO) {
			if(orderByItem.equals("price&asc")){
				orderBy.item = "price";
				orderBy.order = "asc";
			}else if(orderByItem.equals("price&desc")){
				orderBy.item = "price";
				orderBy.order = "desc";
			}else if(orderByItem.equals("stock&asc")){
				orderBy.item = "stock";
				orderBy.order = "asc";
			}else if(orderByItem.equals("sell_count&desc")){
				orderBy.item = "sell_count";
				orderBy.order = "desc";
			}else if(orderByItem.equals("sell_count&asc")){
				orderBy.item = "sell_count";
				orderBy.order = "asc";
			}else{
				orderBy.item = orderByItem;	
			}
		}

		
		// Both objects are serialised to JSON strings for the request.
		req.setOrderBy(gson.toJson(orderBy));
		req.setSize(gson.toJson(limit));

		if (JalvadorUtil.isNetworkAvailable(NewMyProductActivity.this)) {
			config.getProducts("", shopId, req, new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							onRefreshSucess();
							if (errerMsg != null && !errerMsg.trim().equals("")) {
								ToastUtil.showMessage(
										NewMyProductActivity.this, errerMsg);
							} else {
								// Parses json, a field of the handler's superclass, rather than
								// responseBody.
								GetProductListResp resp = gson.fromJson(json,
										GetProductListResp.class);
								if (resp.getStatus().equalsIgnoreCase("success")) {
									ProductArrInfo info = resp.getData();

									if (info != null) {
										ArrayList<ProductInfo> oInfos = info.product_arr;
										// Clearing waits until a response arrives, so the old rows
										// stay visible while loading.
										if (shouldClear) {
											adapter.clear();

										}
										if (oInfos != null && oInfos.size() > 0) {
											listView.setVisibility(View.VISIBLE);
											mNoDataTip.setVisibility(View.GONE);
											adapter.addAll(oInfos);
											if(adapter.isEditMode() && adapter.isCheckAll()){
												adapter.checkAll(true);
											}
											// Load-more stays enabled while the server's total
											// exceeds the rows held. A count of 40 with 32 loaded
											// enables it; a count of 40 with 40 loaded disables
											// it.
											if (info.count > adapter.getCount()) {
												listView.setPullLoadEnable(true);
											} else {
												listView.setPullLoadEnable(false);
											}
										} else {
											// An empty page after earlier pages only turns
											// load-more off. An empty first page shows the no-data
											// tip.
											if (adapter.getCount() > 0) {
												listView.setPullLoadEnable(false);
											} else {
												adapter.clear();
												listView.setVisibility(View.GONE);
												mNoDataTip.setVisibility(View.VISIBLE);
											}
										}
									} else {
										// A missing data object, like a non-success status below,
										// replaces the list with the no-data tip.
										adapter.clear();
										listView.setVisibility(View.GONE);
										mNoDataTip.setVisibility(View.VISIBLE);
									}

								} else {
									ToastUtil.showMessage(
											NewMyProductActivity.this,
											resp.getMsg());
									adapter.clear();
									listView.setVisibility(View.GONE);
									mNoDataTip.setVisibility(View.VISIBLE);
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// A failure still stops the refresh animations and closes the dialog,
							// and the rows already loaded are kept.
							onRefreshSucess();
							ToastUtil.showMessage(NewMyProductActivity.this,
									error.getMessage());
						}
					});
		} else {
			ToastUtil.showMessage(NewMyProductActivity.this,
					R.string.common_network_unavaiable);
			onRefreshSucess();
		}
	}
	/**
	 * Converts dp to whole pixels by scaling with densityDpi/160 and truncating. 10 dp at 480 dpi
	 * gives 30 px; 3 dp at 240 dpi gives 4.5, which is cut to 4.
	 */
	public int convertDpToPixel(float dp){
	        // Get the screen's density scale
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Convert the dps to pixels, based on density scale
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}
	/**
	 * Opens the sort popup under the sort tab. The window is built once and kept. Each call resets
	 * offset, marks the indicator for the current orderByItem and rebinds the four option rows.
	 * Each row sets currentId to 3, stores its key, updates the tab, dismisses the popup and
	 * reloads.
	 */
	private void showAutoSort(View parent) {
		offset = 0;
		if (popWindowAutoSorted == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.popup_layout_sort_auto, null);
			imageViewSellSorted = (ImageView) view
					.findViewById(R.id.imageView_sellSort);
			imageView_sellSort_downtoup  = (ImageView) view
					.findViewById(R.id.imageView_sellSort_downtoup);
			imageViewCountSorted = (ImageView) view
					.findViewById(R.id.imageView_countSort);
			imageViewPriceIncrease = (ImageView) view
					.findViewById(R.id.imageView_priceSortIncrese);
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
			layoutSellSorted = (RelativeLayout) view
					.findViewById(R.id.layout_sellSort);
			layout_sellSort_downtoup = (RelativeLayout) view
					.findViewById(R.id.layout_sellSort_downtoup);
			layoutCountSorted = (RelativeLayout) view
					.findViewById(R.id.layout_countSort);
			layoutPriceIncrease = (RelativeLayout) view
					.findViewById(R.id.layout_priceSortIncrese);
			
			// Width and height of -1 mean MATCH_PARENT. dismiss is overridden to play pop_out on
			// the content first; the real dismiss runs only when that animation ends.
			popWindowAutoSorted = new PopupWindow(view, -1, -1){
				public void dismiss() {
					Animation popout = AnimationUtils.loadAnimation(NewMyProductActivity.this,
							R.anim.pop_out);
					popout.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}
						public void onAnimationRepeat(Animation animation) {
						}
						public void onAnimationEnd(Animation animation) {
							closepop();
						}
					});
					getContentView().findViewById(R.id.popview_layout)
							.startAnimation(popout);
				}
				private void closepop() {
					super.dismiss();
				}
			};
			popWindowAutoSorted.setAnimationStyle(R.style.mypopwindow_anim_style);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.popbg_layout);
			// Tapping the backdrop closes the popup through the animated dismiss.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindowAutoSorted.dismiss();
				}
			});
		}
		
		if (orderByItem.equalsIgnoreCase("sell_count&desc")) {
			imageViewSellSorted.setVisibility(View.VISIBLE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
		} else if (orderByItem.equalsIgnoreCase("sell_count&asc")) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.VISIBLE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
		} else if (orderByItem.equalsIgnoreCase("stock&asc")) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.VISIBLE);
			imageViewPriceIncrease.setVisibility(View.GONE);
		}else if (orderByItem.equalsIgnoreCase("price&asc")) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.VISIBLE);
		}else if (orderByItem.equalsIgnoreCase("price&desc")) {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
		}else {
			imageViewSellSorted.setVisibility(View.GONE);
			imageView_sellSort_downtoup.setVisibility(View.GONE);
			imageViewCountSorted.setVisibility(View.GONE);
			imageViewPriceIncrease.setVisibility(View.GONE);
		}

		// The key is stored before setCurrentTab so the tab icon reflects it. shouldClear was set
		// by the tab click and offset was reset above, so the reload replaces the list.
		layoutSellSorted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentId = 3;
				
				orderByItem = "sell_count&desc";
				setCurrentTab(FRAGMENT_PRODUCT_AUTO);
				popWindowAutoSorted.dismiss();
				textViewProductAuto.setText("销量");
				getProducts();
			}
		});
		layout_sellSort_downtoup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentId = 3;
				orderByItem = "sell_count&asc";
				setCurrentTab(FRAGMENT_PRODUCT_AUTO);
				popWindowAutoSorted.dismiss();
				textViewProductAuto.setText("销量");
				getProducts();
				
			}
		});
		layoutCountSorted.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 3;
				orderByItem = "stock&asc";
				setCurrentTab(FRAGMENT_PRODUCT_AUTO);
				popWindowAutoSorted.dismiss();
				textViewProductAuto.setText("库存");
				getProducts();
			}
		});
		layoutPriceIncrease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 3;
				orderByItem = "price&asc";
				setCurrentTab(FRAGMENT_PRODUCT_AUTO);
				popWindowAutoSorted.dismiss();
				textViewProductAuto.setText("价格");
				getProducts();
			}
		});
		
		// The background drawable lets outside touches dismiss the focusable popup.
		popWindowAutoSorted.setFocusable(true);
		popWindowAutoSorted.setOutsideTouchable(true);
		popWindowAutoSorted.setBackgroundDrawable(new BitmapDrawable());
		popWindowAutoSorted
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores full window opacity when the popup is dismissed.
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
		popWindowAutoSorted.showAsDropDown(parent, 0, 0);
		
		// pop_in runs on the content after showing, the counterpart of pop_out in dismiss.
		Animation popin = AnimationUtils.loadAnimation(NewMyProductActivity.this,
				R.anim.pop_in);
		popWindowAutoSorted.getContentView()
				.findViewById(R.id.popview_layout).startAnimation(
						popin);

	}
	
	@Override
	public void onListRefresh() {
		notifyDataSetChanged();
	}
	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * description:批量删除商品
	 * ids 产品Id 
	 * 会批量删除您所勾选的商品，并以Toast显示返回结果
	 * */
	public void deleteProducts(ArrayList<String> ids, final int pos) {
		// Sends the delete request only when a network is available, and shows no loading dialog.
		// On a success status the list is refetched from scratch.
		if (JalvadorUtil.isNetworkAvailable(NewMyProductActivity.this)) {
			config.deleteProducts(this, "", shopId, ids, new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							if (errerMsg != null && !errerMsg.trim().equals("")) {
								ToastUtil.showMessage(NewMyProductActivity.this, errerMsg);
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											new String(responseBody));
									String status = jsonObject.optString("status");
									if (status.equalsIgnoreCase("success")) {
										ToastUtil.showMessage(
												NewMyProductActivity.this, "删除成功");
												shouldClear = true;
												getProducts();
									} else {
										ToastUtil.showMessage(
												NewMyProductActivity.this, "删除失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							ToastUtil.showMessage(NewMyProductActivity.this, error.getMessage());
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position == 0) return;
		if(adapter.getCount() > 0 && (position-1) >= 0) {
			if(allCheckLayout.getVisibility() == View.VISIBLE){
				adapter.checkPosition(position-1);
			}else{
				if(adapter.getItem(position-1) == null) return;
				Intent intent = new Intent(NewMyProductActivity.this, NewMyProductDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("PRODUCT", (ProductInfo) adapter.getItem(position-1));
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}
}
