/*
 * Lists the shop's orders that match a search condition, fetched from the server one page at a
 * time into an XListView with pull-to-refresh and pull-to-load. The condition starts as the
 * CONDITION intent extra and is replaced when the user submits the search box; logic() issues the
 * first request. Every request goes through send(), which turns the shared offset into the limit
 * window, and then sendProduct(), whose callbacks append the page to the adapter, move offset
 * forward and show either the list or the empty tip. Tapping a row opens NewOrderDetailActivity
 * for that order.
 */
package com.cyneren.android.weidian.activity.index;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.db.OrderService;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.info.index.OrderOutInfo;
import com.cyneren.android.weidian.req.GetOrderSearchLikeReq;
import com.cyneren.android.weidian.resp.GetOrderListResp;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
import com.cyneren.android.weidian.ui.order.NewOrderManageItemAdapter;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 订单查询结果
 */
public class OrderSearchResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private LinearLayout layoutBack, layout_noDataTip;
	private XListView listViewResult;
	private EditText editTextSearch;
	private NewOrderManageItemAdapter adapter;
	/**
	 * condition is the search text; it starts as the CONDITION extra and is replaced by each
	 * search typed into the box.
	 */
	private String shopId, condition;
	/**
	 * allCount is the total the server last reported and is compared with offset to decide whether
	 * more pages exist.
	 */
	private long allCount;
	/**
	 * offset is the index of the next page to request; it moves by PAGESIZE only after a
	 * successful response.
	 */
	private int offset = 0;
	/**
	 * Replaced on every send(), so this first instance is only used before the first request.
	 */
	private GetOrderSearchLikeReq req = new GetOrderSearchLikeReq();
	private OrderService oService;
	private ArrayList<OrderItemInfo> oInfos = new ArrayList<OrderItemInfo>();

	@Override
	protected void initContext() {
		setContentView(R.layout.search_result);
		preferenceUtil = new PreferenceUtil(this);
		shopId = preferenceUtil.getUserId();
		condition = getIntent().getStringExtra("CONDITION");
		// The page size stays fixed; only limit.offset changes between requests.
		limit.limit = PAGESIZE;
		oService = new OrderService(this);
		adapter = new NewOrderManageItemAdapter(this, oInfos);
	}

	@Override
	protected void findViews() {
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		listViewResult = (XListView) findViewById(R.id.listView_searchResult);
		listViewResult.setPullLoadEnable(true);
		listViewResult.setPullRefreshEnable(true);
		listViewResult.setXListViewListener(this);
		listViewResult.setOnItemClickListener(this);
		layout_noDataTip = (LinearLayout) findViewById(R.id.search_noitems);
		editTextSearch = (EditText) findViewById(R.id.editText_search);
		editTextSearch.setHint("请输入订单号");
		listViewResult.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		layoutBack.setOnClickListener(this);
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or on the key-down of Enter, so one press
				// sends one search; returning false passes other actions on.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {

					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					showProgressDialog("", OrderSearchResultActivity.this);
					condition = editTextSearch.getText().toString();
					// The typed text is handed to OrderService before the list is reset and page 0
					// is requested.
					oService.insertProduct(condition);
					adapter.clear();
					offset = 0;
					send();
					return true;
				}
				return false;
			}
		});
	}

	private void send() {
		// send() copies offset into the shared limit and builds a fresh request, so callers set
		// offset first: 0 for a new search or a refresh, the current value for loading more.
		limit.offset = offset;
		req = new GetOrderSearchLikeReq();
		req.setShopId(shopId);
		// The page window goes to the server as the JSON of limit.
		req.setSize(gson.toJson(limit));
		req.setItem("trade_id");
		req.setHas_address(1);
		System.out.println("offset:" + offset);
		req.setCondition(condition);
		// Clearing at offset 0 makes a refresh replace the list, while load-more appends to it.
		if (offset == 0) {
			adapter.clear();
		}
		sendProduct();
	}

	private void sendProduct() {
		// Without a network no request is made, offset stays as it was and only the dialog is
		// dismissed.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showProgressDialog("", this);
			config.orderSearchLike("", req, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					// Both list animations are stopped, whichever gesture started the request.
					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();

					// A non-blank errerMsg, read after super.onSuccess has run, takes priority
					// over parsing json.
					if ((errerMsg != null) && !errerMsg.trim().equals("")) {
						ToastUtil.showMessage(OrderSearchResultActivity.this, errerMsg);
					} else {
						GetOrderListResp resp = gson.fromJson(json, GetOrderListResp.class);
						if (resp.getStatus().equalsIgnoreCase("success")) {
							OrderOutInfo info = resp.getData();
							allCount = info.count;

							adapter.addAll(info.trade_arr);
							// The empty tip shows only when the first page comes back empty; an
							// empty later page keeps the earlier rows visible.
							if ((adapter.getList().size() == 0) && (offset == 0)) {
								listViewResult.setVisibility(View.GONE);
								layout_noDataTip.setVisibility(View.VISIBLE);
							} else {
								listViewResult.setVisibility(View.VISIBLE);
								layout_noDataTip.setVisibility(View.GONE);
							}

							// Example: with PAGESIZE 10 and a count of 25, offsets run 0, 10, 20;
							// after the third page offset is 30, which is at least 25, so
							// pull-to-load is turned off.
							offset += PAGESIZE;
							if (offset >= allCount) {
								listViewResult.setPullLoadEnable(false);
							} else {
								listViewResult.setPullLoadEnable(true);
							}
						} else {
							ToastUtil.showMessage(OrderSearchResultActivity.this, resp.getMsg());
							if (adapter.getList().size() == 0) {
								listViewResult.setVisibility(View.GONE);
								layout_noDataTip.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					listViewResult.stopLoadMore();
					listViewResult.stopRefresh();
					// offset is not advanced on failure, so the next load-more asks for the same
					// page again.
					if (adapter.getList().size() == 0) {
						listViewResult.setVisibility(View.GONE);
						layout_noDataTip.setVisibility(View.VISIBLE);
					}
					ToastUtil.showMessage(OrderSearchResultActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}

	@Override
	protected void logic() {
		showProgressDialog("", OrderSearchResultActivity.this);
		send();
	}

	@Override
	protected String initTitleText() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indexes, so position 1 opens adapter item 0.
		OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);
		Intent intent = new Intent(OrderSearchResultActivity.this, NewOrderDetailActivity.class);
		intent.putExtra("ORDER_NUMBER", info.trade_id);
		intent.putExtra("status", "false");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 0; send() then clears the adapter.
		offset = 0;
		send();
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses the offset left by the last successful page.
		send();
	}

	@Override
	public void onClick(View v) {
		if (v == layoutBack) {
			finish();
		}
	}
}
