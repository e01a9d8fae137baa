/*
 * Runs a paged remote search over either products or customers by mobile number, chosen by the
 * "TAG" intent extra ("PRODUCT" or "MOBILE"), and shows the hits in one pull-to-refresh list.
 * initContext must run before findViews, because it picks the local history service and the
 * adapter that findViews attaches to the list. Each search, whether the first load, a keyboard
 * search, a refresh or a load-more, goes through send, which builds the request from the shared
 * offset and condition and dispatches to sendProduct or sendMobile. Their success callbacks append
 * the page to the adapter, advance offset by PAGESIZE and turn load-more off once offset reaches
 * the server count.
 */
package com.cyneren.android.weidian.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.AddCustomerActivity;
import com.cyneren.android.weidian.adapter.index.ProductListAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.db.MobileService;
import com.cyneren.android.weidian.db.ProductService;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.CustomerItemInfo;
import com.cyneren.android.weidian.info.index.CustomerOutInfo;
import com.cyneren.android.weidian.info.index.ProductArrInfo;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.req.GetCustomerSearchLike;
import com.cyneren.android.weidian.req.GetSearchLike;
import com.cyneren.android.weidian.resp.GetCustomerListResp;
import com.cyneren.android.weidian.resp.GetProductListResp;
import com.cyneren.android.weidian.ui.customer.CustomerDetailActivity;
import com.cyneren.android.weidian.ui.customer.CustomerManagerAdapter;
import com.cyneren.android.weidian.ui.product.NewMyProductDetailActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/** 返回 */
	private LinearLayout layoutBack;

	/**
	 * Pull-to-refresh list that shows either the product adapter or the customer adapter, never
	 * both.
	 */
	private XListView listViewResult;

	private LinearLayout layout_noDataTip;

	private EditText editTextSearch;

	private ProductListAdapter adapter;

	private CustomerManagerAdapter cAdapter;

	/**
	 * Backing list handed to the product adapter; the adapter's clear and addAll calls work on the
	 * page data held here.
	 */
	private ArrayList<ProductInfo> infos = new ArrayList<ProductInfo>();

	/**
	 * Index of the first record of the next page to fetch; 0 means the next response is the first
	 * page and replaces the list.
	 */
	private int offset = 0;

	/**
	 * Replaced by a new instance on every product search in send, so no paging or condition values
	 * carry over between requests.
	 */
	private GetSearchLike req = new GetSearchLike();

	private GetCustomerSearchLike cReq = new GetCustomerSearchLike();

	private String shopId;

	/**
	 * Current search text; set from the "CONDITION" extra and replaced whenever the user submits a
	 * search from the edit box.
	 */
	private String condition;

	/**
	 * Holds "PRODUCT" or "MOBILE", compared without regard to case, and selects the adapter, hint
	 * text, history table and request type.
	 */
	private String TAG_WHERE;

	private ArrayList<CustomerItemInfo> cInfos = new ArrayList<CustomerItemInfo>();

	/** 添加新顾客的Layout */
	private LinearLayout layout_AddNewCustomer;

	@Override
	protected void initContext() {
		setContentView(R.layout.search_result);

		preferenceUtil = new PreferenceUtil(this);
		shopId = preferenceUtil.getUserId();
		condition = getIntent().getStringExtra("CONDITION");
		TAG_WHERE = getIntent().getStringExtra("TAG");
		// The page size is fixed here once; send then writes only the offset into the same limit
		// object before each request.
		limit.limit = PAGESIZE;

		// Only the branch that matches the tag creates its adapter and history service, so the
		// other adapter and service remain null for this activity.
		if (TAG_WHERE.equalsIgnoreCase("PRODUCT")) {// 如果是查询商品，则使用pService
			pService = new ProductService(this);// 本地搜索记录用
			adapter = new ProductListAdapter(this, infos, shopId);
		} else if (TAG_WHERE.equalsIgnoreCase("MOBILE")) {// 根据手机号搜索
			mService = new MobileService(this);// 本地搜索记录用
			cAdapter = new CustomerManagerAdapter(this, cInfos);
		}

	}

	private MobileService mService;

	private ProductService pService;

	@Override
	protected void findViews() {

		layoutBack = (LinearLayout) findViewById(R.id.layout_back);

		listViewResult = (XListView) findViewById(R.id.listView_searchResult);
		// Both pull gestures start enabled; the success handlers later turn load-more off when the
		// last page has arrived.
		listViewResult.setPullLoadEnable(true);
		listViewResult.setPullRefreshEnable(true);
		listViewResult.setXListViewListener(this);
		listViewResult.setOnItemClickListener(this);

		layout_noDataTip = (LinearLayout) findViewById(R.id.search_noitems);

		editTextSearch = (EditText) findViewById(R.id.editText_search);

		layout_AddNewCustomer = (LinearLayout) findViewById(R.id.linearLayout_add);

		if (TAG_WHERE.equalsIgnoreCase("PRODUCT")) {
			listViewResult.setAdapter(adapter);
			editTextSearch.setHint("请输入商品名称");
		} else if (TAG_WHERE.equalsIgnoreCase("MOBILE")) {
			listViewResult.setAdapter(cAdapter);
			editTextSearch.setHint("请输入手机会员号");
		}
		// Pre-fills the box with the condition that opened this screen, so the user can edit and
		// resubmit it.
		editTextSearch.setText(condition);
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware Enter key press;
				// checking ACTION_DOWN keeps a single key press from starting two searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchResultActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					showProgressDialog("", SearchResultActivity.this);

					condition = editTextSearch.getText().toString();

					// The submitted text goes into the matching local history table before the
					// request is sent, whatever the server returns.
					if (TAG_WHERE.equalsIgnoreCase("PRODUCT")) {// 本地库插入，搜索字段 历史
						pService.insertProduct(condition);
						adapter.clear();
					} else if (TAG_WHERE.equalsIgnoreCase("MOBILE")) {
						mService.insertMobile(condition);// 本地库插入，搜索字段 历史
						cAdapter.clear();
					}

					// A new search restarts paging at the first page; send then clears the adapter
					// again because offset is 0.
					offset = 0;
					send(TAG_WHERE);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void setListeners() {
		layoutBack.setOnClickListener(this);
		layout_AddNewCustomer.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// First load on opening the screen, using the condition passed in the intent.
		showProgressDialog("", this);
		send(TAG_WHERE);
	}

	@Override
	protected String initTitleText() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == layoutBack) {
			finish();
		} else if (v == layout_AddNewCustomer) {
			startActivity(new Intent(this, AddCustomerActivity.class));
		}
	}

	@Override
	public void onRefresh() {
		// Resetting offset makes send clear the list and fetch page one again.
		offset = 0;
		send(TAG_WHERE);
	}

	@Override
	public void onLoadMore() {
		// Keeps the current offset, which the last successful response already moved forward by
		// PAGESIZE.
		send(TAG_WHERE);
	}

	/**
	 * Total number of matches reported by the last successful response; it is compared with offset
	 * to decide whether more pages exist.
	 */
	private long allCount;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (TAG_WHERE.equalsIgnoreCase("MOBILE")) {
			Intent intent = new Intent(this, CustomerDetailActivity.class);
			// The adapter index is position minus one, so the list's row 1 opens adapter item 0.
			intent.putExtra("CUSTOMER_ID", ((CustomerItemInfo) cAdapter.getItem(position - 1)).customer_id);
			startActivity(intent);
		} else if (TAG_WHERE.equalsIgnoreCase("PRODUCT")) {
			Intent intent = new Intent(this, NewMyProductDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("PRODUCT", (ProductInfo) adapter.getItem(position - 1));
			intent.putExtras(b);
			startActivity(intent);
			// Opening a product also closes the search screen; opening a customer leaves it on the
			// back stack.
			finish();
		}

	}

	private void sendProduct() {
		showProgressDialog("", this);

		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.searchLike("", shopId, req, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// 更新ui
					dismissProgressDialog();

					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();

					// errerMsg and json are filled in by the base handler's onSuccess, so super
					// must be called before they are read.
					if (errerMsg != null && !errerMsg.trim().equals("")) {// 非网络错误
						ToastUtil.showMessage(SearchResultActivity.this, errerMsg);
					} else {
						GetProductListResp resp = gson.fromJson(json, GetProductListResp.class);
						if (resp.getStatus().equalsIgnoreCase("success")) {
							ProductArrInfo info = resp.getData();
							allCount = info.count;
							adapter.addAll(info.product_arr);

							// The empty view is chosen only on the first page; offset has not yet
							// been advanced at this point.
							if (adapter.getList().size() == 0 && offset == 0) {// 显示没有数据图
								listViewResult.setVisibility(View.GONE);
								layout_noDataTip.setVisibility(View.VISIBLE);
							} else {
								listViewResult.setVisibility(View.VISIBLE);
								layout_noDataTip.setVisibility(View.GONE);
							}
							// With a page size of 10 and a count of 25, offset goes 10, 20, 30,
							// and the third page turns load-more off because 30 >= 25.
							offset += PAGESIZE;
							if (offset >= allCount) {
								listViewResult.setPullLoadEnable(false);
							} else {
								listViewResult.setPullLoadEnable(true);
							}
						} else {
							ToastUtil.showMessage(SearchResultActivity.this, resp.getMsg());
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();// 隐藏加载界面
					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();
					// Any request failure replaces the list with the no-data view, even when
					// earlier pages were already loaded.
					listViewResult.setVisibility(View.GONE);
					layout_noDataTip.setVisibility(View.VISIBLE);// 显示无数据界面

					ToastUtil.showMessage(SearchResultActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			this.dismissProgressDialog();
			listViewResult.setVisibility(View.GONE);
			layout_noDataTip.setVisibility(View.VISIBLE);
		}
	}

	private void sendMobile() {
		showProgressDialog("", this);
		// The shop id is set on cReq here, after send has already built the new request with its
		// size and condition.
		cReq.setShop_id(shopId);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.customerSearchLike("", shopId, cReq,

			new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// 更新ui
					dismissProgressDialog();

					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();

					if (errerMsg != null && !errerMsg.trim().equals("")) {// 非网络错误
						ToastUtil.showMessage(SearchResultActivity.this, errerMsg);
					} else {
						GetCustomerListResp resp = gson.fromJson(json, GetCustomerListResp.class);
						if (resp.getStatus().equalsIgnoreCase("success")) {
							CustomerOutInfo info = resp.getData();
							allCount = info.count;
							if (offset == 0) {
								// An empty first page shows the add-customer entry and the no-data
								// tip, then returns before offset and load-more are changed.
								if (info.sc_arr == null || info.sc_arr.size() < 1) {
									listViewResult.setVisibility(View.GONE);
									layout_AddNewCustomer.setVisibility(View.VISIBLE);
									listViewResult.setVisibility(View.GONE);
									layout_noDataTip.setVisibility(View.VISIBLE);
									return;
								} else {
									listViewResult.setVisibility(View.VISIBLE);
									layout_AddNewCustomer.setVisibility(View.GONE);
									layout_noDataTip.setVisibility(View.GONE);
								}
							}

							// Later pages are appended without an empty check, so an empty later
							// page leaves the list unchanged apart from moving offset.
							cAdapter.addAll(info.sc_arr);// 所有数据全部加入到adapter中
							offset += PAGESIZE;
							if (offset >= allCount) {
								listViewResult.setPullLoadEnable(false);
							} else {
								listViewResult.setPullLoadEnable(true);
							}
						} else {
							ToastUtil.showMessage(SearchResultActivity.this, resp.getMsg());
							listViewResult.setVisibility(View.GONE);
							layout_noDataTip.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();// 隐藏加载界面
					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();
					listViewResult.setVisibility(View.GONE);
					layout_noDataTip.setVisibility(View.VISIBLE);// 显示无数据界面
					ToastUtil.showMessage(SearchResultActivity.this, error.getMessage());
				}
			});
		} else {
			// Offline, only the spinners are stopped; unlike the product path, the list keeps its
			// current contents and the empty view is not shown.
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			this.dismissProgressDialog();
			listViewResult.stopLoadMore();
			listViewResult.stopRefresh();
		}
	}

	/** 按类型构造请求并发起搜索，offset为0时先清空列表 */
	private void send(String TAG) {
		// The shared limit holds PAGESIZE from initContext, so the JSON size field always carries
		// that limit with the current offset.
		limit.offset = offset;
		if (TAG.equalsIgnoreCase("PRODUCT")) {
			req = new GetSearchLike();
			req.setSize(gson.toJson(limit));
			System.out.println("offset:" + offset);
			req.setCondition(condition);
			// Product searches match the condition against the title field.
			req.setItem("title");

			if (offset == 0) {
				adapter.clear();// offset为0表示第一页的数据，
			}
			sendProduct();
		} else if (TAG.equalsIgnoreCase("MOBILE")) {
			cReq = new GetCustomerSearchLike();
			cReq.setSize(gson.toJson(limit));
			System.out.println("offset:" + offset);
			cReq.setCondition(condition);
			if (offset == 0) {
				cAdapter.clear();
			}
			sendMobile();
		}

	}
}
