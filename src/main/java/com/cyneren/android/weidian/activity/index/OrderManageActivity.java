/*
 * Shows the shop's orders in a paged, pull-to-refresh list split over five status tabs, and opens
 * an order's detail screen when a row is tapped. The selected tab index, the paging offset and the
 * clear-or-append flag are shared state that tab clicks, onResume, pull refresh and load-more each
 * set before calling getOrders. getOrders turns the tab into status filters, sends one page
 * request and, in its response handler, either replaces or extends the adapter rows, then turns
 * load-more on or off by comparing the server's total count with the rows held. The other paths
 * are an empty result, which shows the no-data tip, and a request error, which shows a toast.
 */
package com.cyneren.android.weidian.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.info.index.OrderOutInfo;
import com.cyneren.android.weidian.req.GetOrderListReq;
import com.cyneren.android.weidian.resp.GetOrderListResp;
import com.cyneren.android.weidian.ui.customer.CustomerDetailAdapter;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 所有的订单列表页面
 */
public class OrderManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    // data
    public static final int FRAGMENT_TOBEPROCESSED = 0;

    public static final int FRAGMENT_NOPAY = 1;

    public static final int FRAGMENT_FINISH = 2;

    public static final int FRAGMENT_CLOSED = 3;

    public static final int FRAGMENT_ALL = 4;

    private static final String ORDER_STATUS_ALL = "ALL";

    private static final String ORDER_STATUS_TOBEPROCESSED = "TOBEPROCESSED";

    private static final String ORDER_STATUS_NOPAY = "NOPAY";

    private static final String ORDER_STATUS_FINSIH = "FINISH";

    private static final String ORDER_STATUS_CLOSED = "CLOSED";

    public static boolean SHOW_FIRST_ORDER = true;

    /**
     * Index of the selected tab, 0 to 4; the same numbers select the highlight in setCurrentTab
     * and the request filters in getOrders.
     */
    private int currentId = 0;

    private String shopId;

    //用户信息
    private PreferenceUtil mPreference;

    private String shareTotalFee = "0.00";

    /**
     * Start row of the next page. A load-more sets it to the number of rows loaded, and it is reset
     * to 0 on refresh and on a tab change.
     */
    private int offset = 0;

    private long allCount;

    // ui
    private TextView textViewToBeProcessed;

    private TextView textViewNoPay;

    private TextView textViewFinish;

    private TextView textViewClosed;

    private TextView textViewAll;

    private ImageButton btnBack;

    private XListView listView;

    private View view_toBeProcessed;

    private View view_noPay;

    private View view_finish;

    private View view_closed;

    private View view_all;

    private TextView textViewTitle;

    private RelativeLayout layout_title;
    
    private RelativeLayout layout_Search;
    
    private LinearLayout mNoDataTip;

    // adapters
    private CustomerDetailAdapter adapter;

    // others
    private boolean shouldClear = false;
    private int currentAction = ALL_ORDER;
    private static final int ALL_ORDER = 0x301;
    private static final int FROM_WD = ALL_ORDER + 1;
    private static final int FROM_MD = FROM_WD + 1;
    /**
     * Passed unchanged to every order request; nothing in this class assigns it.
     */
    private String from =  "";

    @Override
    protected void initContext() {
        setContentView(R.layout.layout_order_manage);
		mPreference = new PreferenceUtil(this);
        // The stored user id serves as the shop id in every order request from this screen.
        shopId = mPreference.getUserId();
    }

    /**
     * Also empties the adapter, so a later load-more starts again from offset 0 and the no-data
     * state does not leave stale rows behind.
     */
    public void showErrorView() {
    	listView.setVisibility(View.GONE);
    	mNoDataTip.setVisibility(View.VISIBLE);
		adapter.clear();
    }
    
    @Override
    protected void findViews() {
        textViewAll = (TextView) findViewById(R.id.textView_all);
        textViewClosed = (TextView) findViewById(R.id.textView_closed);
        textViewFinish = (TextView) findViewById(R.id.textView_completed);
        textViewNoPay = (TextView) findViewById(R.id.textView_noPayment);
        textViewToBeProcessed = (TextView) findViewById(R.id.textView_tobeProccesed);
        textViewTitle = (TextView) findViewById(R.id.tv_title);

        layout_Search = (RelativeLayout) findViewById(R.id.layout_Search);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);

        layout_title = (RelativeLayout) findViewById(R.id.relativeLayout_title);
        view_all = (View) findViewById(R.id.all_view);
        view_closed = (View) findViewById(R.id.closed_view);
        view_finish = (View) findViewById(R.id.completed_view);
        view_noPay = (View) findViewById(R.id.noPayment_view);
        view_toBeProcessed = (View) findViewById(R.id.tobeProccesed_view);

        // 初始化listView
        listView = (XListView) findViewById(R.id.listView_orders);
        mNoDataTip = (LinearLayout) findViewById(R.id.order_noitems);
        
        // Both gestures start enabled; a response turns load-more off once every order the server
        // reports is in the adapter.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        // The adapter starts with no rows; rows arrive only from getOrders responses.
        adapter = new CustomerDetailAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        // Highlights the first tab, which matches the initial currentId of 0.
        setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab from its first page each time the screen comes back to the
        // front, so changes made in the detail or search screens show up; shouldClear makes the
        // response replace the old rows.
        setCurrentTab(currentId);
        offset = 0;
        shouldClear = true;
        showProgressDialog("",OrderManageActivity.this);
        getOrders(currentId, shopId,from);
    }

    /**
     * Colours exactly one tab label as selected and shows only that tab's indicator view; an index
     * outside 0 to 4 changes nothing.
     */
    private void setCurrentTab(int currentTab) {
        switch (currentTab) {
            case 0:
                textViewToBeProcessed.setTextColor(getResources().getColor(R.color.common_tab_selected));
                textViewNoPay.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewFinish.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewClosed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewAll.setTextColor(getResources().getColor(R.color.common_tab_unselected));

                view_toBeProcessed.setVisibility(View.VISIBLE);
                view_noPay.setVisibility(View.GONE);
                view_finish.setVisibility(View.GONE);
                view_closed.setVisibility(View.GONE);
                view_all.setVisibility(View.GONE);
                break;

            case 1:
                textViewToBeProcessed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewNoPay.setTextColor(getResources().getColor(R.color.common_tab_selected));
                textViewFinish.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewClosed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewAll.setTextColor(getResources().getColor(R.color.common_tab_unselected));

                view_toBeProcessed.setVisibility(View.GONE);
                view_noPay.setVisibility(View.VISIBLE);
                view_finish.setVisibility(View.GONE);
                view_closed.setVisibility(View.GONE);
                view_all.setVisibility(View.GONE);
                break;
            case 2:
                textViewToBeProcessed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewNoPay.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewFinish.setTextColor(getResources().getColor(R.color.common_tab_selected));
                textViewClosed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewAll.setTextColor(getResources().getColor(R.color.common_tab_unselected));

                view_toBeProcessed.setVisibility(View.GONE);
                view_noPay.setVisibility(View.GONE);
                view_finish.setVisibility(View.VISIBLE);
                view_closed.setVisibility(View.GONE);
                view_all.setVisibility(View.GONE);
                break;
            case 3:
                textViewToBeProcessed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewNoPay.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewFinish.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewClosed.setTextColor(getResources().getColor(R.color.common_tab_selected));
                textViewAll.setTextColor(getResources().getColor(R.color.common_tab_unselected));

                view_toBeProcessed.setVisibility(View.GONE);
                view_noPay.setVisibility(View.GONE);
                view_finish.setVisibility(View.GONE);
                view_closed.setVisibility(View.VISIBLE);
                view_all.setVisibility(View.GONE);
                break;
            case 4:
                textViewToBeProcessed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewNoPay.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewFinish.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewClosed.setTextColor(getResources().getColor(R.color.common_tab_unselected));
                textViewAll.setTextColor(getResources().getColor(R.color.common_tab_selected));

                view_toBeProcessed.setVisibility(View.GONE);
                view_noPay.setVisibility(View.GONE);
                view_finish.setVisibility(View.GONE);
                view_closed.setVisibility(View.GONE);
                view_all.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setListeners() {
        textViewAll.setOnClickListener(this);
        textViewClosed.setOnClickListener(this);
        textViewFinish.setOnClickListener(this);
        textViewNoPay.setOnClickListener(this);
        textViewToBeProcessed.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        layout_title.setOnClickListener(this);
        layout_Search.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return "所有订单";
    }

    @Override
    public void onRefresh() {

        // A pull refresh restarts from the first page and replaces the rows when the response
        // arrives.
        shouldClear = true;
        offset = 0;
        getOrders(currentId, shopId,from);
    }

    @Override
    public void onLoadMore() {
        shouldClear = false;
        // The next page starts after the rows already held, and shouldClear is false so they are
        // kept; for example, with 20 rows loaded the request asks for rows from offset 20.
        offset = adapter.getCount();
        getOrders(currentId, shopId,from);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the clicked list position, so position 1 opens the
        // first loaded order.
        OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);

        // 跳转
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("ORDER_NUMBER", info.trade_id);
        startActivity(intent);
    }

    private void getOrders(int currentTab, String shopId, final String from) {
        // Tab 0 asks for open, paid, unfulfilled orders, tab 1 for open, pending-payment ones, tab
        // 2 for finished fulfilment, tab 3 for closed ones, and tab 4 sends no status filter.
        GetOrderListReq req = new GetOrderListReq();
        switch (currentTab) {
            case 0:
                // 待处理:已支付 未发货
                req.setStatus("open");
                // This is the four-letter string "null", not a Java null.
                req.setFulfillmentStatus("null");
                req.setFinancialStatus("paid");
                break;
            case 1:
                // 未付款
                req.setFinancialStatus("pending");
                req.setStatus("open");
                break;
            case 2:
                // 已完成
                req.setFulfillmentStatus("finished");
                break;
            case 3:
                // 已关闭
                req.setStatus("closed");
                break;
            case 4:
                // 全部
                break;

            default:
                break;
        }
        req.setShopId(shopId);
        // Every page is sorted newest first by creation time; orderBy and limit are serialised to
        // JSON strings before being set on the request.
        orderBy.item = "created_at";
        orderBy.order = "desc";
        limit.limit = PAGESIZE;
        // The offset field must be set before this call, since the tab click, resume, refresh and
        // load-more paths all rely on it being read here.
        limit.offset = offset;
        req.setFrom(from);
        req.setOrderBy(gson.toJson(orderBy));
        req.setSize(gson.toJson(limit));
        
		// Without a network no request is sent; only a toast is shown and the progress dialog is
		// dismissed.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getShopTradeList("", req, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
				// The dialog and both list indicators are stopped first so they end on every
				// success branch, including the error-message toast.
				dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // errerMsg and json are read after the super call; a blank message means json is
                // parsed as an order list.
                if (errerMsg == null || errerMsg.trim().equals("")) {
                    GetOrderListResp resp = OrderManageActivity.this.gson.fromJson(json, GetOrderListResp.class);
                    OrderOutInfo oInfo = resp.getData();
                    if (oInfo != null) {
                        ArrayList<OrderItemInfo> oInfos = oInfo.trade_arr;
                        // True after a refresh, tab change or resume, so the new page replaces the
                        // old rows; false after load-more, so it is appended.
                        if (shouldClear) {
                            adapter.clear();
                        }

                        if (oInfos != null && oInfos.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							mNoDataTip.setVisibility(View.GONE);
							
							adapter.addAll(oInfos);
                            // Load-more stays on only while the server total exceeds the rows
                            // held; with a count of 25, it stays on after a first page of 20 and
                            // turns off once the second page brings the adapter to 25.
                            if (oInfo.count > adapter.getCount()) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty page after earlier pages means the end was reached, so only
                            // load-more is turned off; an empty first page shows the no-data tip
                            // instead.
                            if (adapter.getCount() > 0) {
                                listView.setPullLoadEnable(false);
                            } else {
                                showErrorView();
                            }
                        }
                    } else {
                        // A response with no data object also clears any rows already shown, even
                        // during load-more.
                        showErrorView();
                    }
                } else {
                    ToastUtil.showMessage(
						OrderManageActivity.this, errerMsg);
                }
                }
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
                // Same clean-up as the success path, with the throwable's message shown as the
                // toast.
                dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                ToastUtil.showMessage(
						OrderManageActivity.this, error.getMessage());
				}
		});

		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
    }

    @Override
    public void onClick(View v) {
        if (v == textViewToBeProcessed) {
            // Tapping the tab that is already selected does nothing; a different tab resets
            // paging, moves the highlight and reloads with the rows replaced.
            if (currentId != 0) {
                offset = 0;
                currentId = 0;
                setCurrentTab(currentId);
                shouldClear = true;
                showProgressDialog("",OrderManageActivity.this);
                getOrders(currentId, shopId,from);
            }
        } else if (v == textViewNoPay) {
            if (currentId != 1) {
                offset = 0;
                currentId = 1;
                setCurrentTab(currentId);
                shouldClear = true;
                showProgressDialog("",OrderManageActivity.this);
                getOrders(currentId, shopId,from);
            }
        } else if (v == textViewFinish) {
            if (currentId != 2) {
                offset = 0;
                currentId = 2;
                setCurrentTab(currentId);
                shouldClear = true;
                showProgressDialog("",OrderManageActivity.this);
                getOrders(currentId, shopId,from);
            }
        } else if (v == textViewClosed) {
            
            if (currentId != 3) {
                offset = 0;
                currentId = 3;
                setCurrentTab(currentId);
                shouldClear = true;
                showProgressDialog("",OrderManageActivity.this);
                getOrders(currentId, shopId,from);
            }
        } else if (v == textViewAll) {
            
            if (currentId != 4) {
                offset = 0;
                currentId = 4;
                setCurrentTab(currentId);
                shouldClear = true;
                showProgressDialog("",OrderManageActivity.this);
                getOrders(currentId, shopId,from);
            }
        } else if (v == btnBack) {
            // The back button only closes this screen.
            finish();
        } else if (v == layout_Search) {
        	// Search opens as a separate screen on top of this one.
        	startActivity(new Intent(this, OrderSearchActivity.class));
        }
    }
}
