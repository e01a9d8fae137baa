/*
 * Shows the shop's finished orders in a pull-to-refresh list, newest first, and opens an order's
 * detail screen when a row is tapped. The first load starts as soon as the view is created.
 * getOrders builds a paged request from offset and shopId, and its response handler either
 * replaces or appends rows depending on shouldClear. onRefresh and onLoadMore only set those two
 * fields before calling getOrders, so they must be set before the request is built. The same
 * handler turns pull-to-load-more on or off and swaps the list for the empty layout when there is
 * nothing to show.
 */
package com.cyneren.android.weidian.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.info.index.OrderOutInfo;
import com.cyneren.android.weidian.req.GetOrderListReq;
import com.cyneren.android.weidian.resp.GetOrderListResp;
import com.cyneren.android.weidian.ui.BaseFragment;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.EmptyLayout;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

public class NewOrderTabFinishFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static String TAG = NewOrderTabFinishFragment.class.getSimpleName();
    private NewOrderManageItemAdapter adapter;
    private XListView mListView;
    private EmptyLayout mEmptyLayout;
    private PreferenceUtil mPreference;
    /**
     * Backing list handed to the adapter when it is built; after that, rows are added and cleared
     * through the adapter.
     */
    private ArrayList<OrderItemInfo> listItems = new ArrayList<OrderItemInfo>();
    /**
     * Index of the first row to request: 0 for a fresh load, otherwise the number of rows already
     * in the adapter.
     */
    public int offset = 0;
    /**
     * Shop id sent with every request; it stays empty until onViewCreated reads it from
     * preferences.
     */
    private String shopId = "";
    /**
     * Whether the next successful response replaces the current rows (true) or appends to them
     * (false); it starts true so the first load fills an empty list.
     */
    private boolean shouldClear = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_ordertabmanage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // The empty layout starts as type 4 with the no-orders image and a message saying there
        // are no matching orders yet; tapping it resets the type and loads again.
        mEmptyLayout.setErrorType(4);
        mEmptyLayout.setErrorImg(R.drawable.no_order);
        mEmptyLayout.setErrorMessage("还没有相关订单");
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(4);
                getOrders();
            }
        });
        mListView = (XListView) view.findViewById(R.id.xlistview);
        adapter = new NewOrderManageItemAdapter(getActivity(), listItems);
        // Load-more stays off until a response shows that the server holds more rows than are
        // displayed.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mPreference = new PreferenceUtil(getActivity());
        // Must run before getOrders, because the request copies shopId when it is built.
        shopId = mPreference.getUserId();
        getOrders();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position != 0) {
            OrderItemInfo info = (OrderItemInfo) adapter.getItem(position-1);
            Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
            intent.putExtra("ORDER_NUMBER", info.trade_id);
            // The extra is passed as a string, not a boolean; the unpaid tab passes "true" here.
            intent.putExtra("status","false");
            startActivity(intent);
            defaultUpanim();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging from the first row and makes the response replace the list.
        shouldClear = true;
        offset = 0;
        getOrders();
    }

    @Override
    public void onLoadMore() {
        // The next page starts right after the rows already loaded. Example: with 16 rows loaded
        // offset is 16, so rows 16 to 23 are requested.
        offset = adapter.getCount();
        shouldClear = false;
        getOrders();
    }

    /**
     * Called on both success and failure, so the pull indicators stop and the refresh time updates
     * however the request ends.
     */
    private void onRefreshSucess() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * Minute-resolution local time, shown by the list as the last refresh time.
     */
    private String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }


    /**
     * Sends one page request, and only when a network is available; the callbacks read offset and
     * shouldClear when the response arrives, not when it was sent.
     */
    public void getOrders() {
        GetOrderListReq req = new GetOrderListReq();
        req.setFulfillmentStatus("finished");
        req.setShopId(shopId);
        req.setHas_address(1);
        // orderBy and limit are shared objects inherited from the base class, so they are filled
        // in and serialized to JSON at once; the request keeps only the JSON strings.
        orderBy.item = "created_at";
        orderBy.order = "desc";
        limit.limit = PAGESIZE;
        limit.offset = offset;
        req.setOrderBy(gson.toJson(orderBy));
        req.setSize(gson.toJson(limit));
        if (JalvadorUtil.isNetworkAvailable(getActivity())) {
            config.getShopTradeList("", req, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    onRefreshSucess();
                    // A non-empty error message from the handler only shows a toast; the current
                    // rows and empty state stay as they are.
                    if (errerMsg != null && !errerMsg.trim().equals("")) {
                        ToastUtil.showMessage(getActivity(), errerMsg);
                    } else {
                        GetOrderListResp resp = NewOrderTabFinishFragment.this.gson.fromJson(json, GetOrderListResp.class);
                        OrderOutInfo oInfo = resp.getData();
                        if (oInfo != null) {
                            ArrayList<OrderItemInfo> oInfos = oInfo.trade_arr;
                            // On refresh the old rows are cleared before the new page is added, so
                            // an empty refresh result leaves the adapter empty and reaches the
                            // empty state below.
                            if (shouldClear) {
                                adapter.clear();
                            }
                            if (oInfos != null && oInfos.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                mEmptyLayout.setErrorType(4);
                                adapter.addAll(oInfos);
                                // Load-more stays on while the server's total count exceeds the
                                // rows shown. Example: count 20 with 16 rows shown keeps it on;
                                // with 20 rows shown it turns off.
                                if (oInfo.count > adapter.getCount()) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            } else {
                                // An empty page that arrives after rows are already shown just
                                // ends paging and leaves the list visible; with no rows at all,
                                // the list is hidden and the no-orders message is shown.
                                if (adapter.getCount() > 0) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    adapter.clear();
                                    mListView.setVisibility(View.GONE);
                                    mEmptyLayout.setErrorType(5);
                                    mEmptyLayout.setErrorImg(R.drawable.no_order);
                                    mEmptyLayout.setErrorMessage("还没有相关订单");
                                }
                            }
                        } else {
                            // A response without a data object is handled the same way as having
                            // no orders.
                            adapter.clear();
                            mListView.setVisibility(View.GONE);
                            mEmptyLayout.setErrorType(5);
                            mEmptyLayout.setErrorImg(R.drawable.no_order);
                            mEmptyLayout.setErrorMessage("还没有相关订单");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    onRefreshSucess();
                    ToastUtil.showMessage(getActivity(), error.getMessage());
                    // The empty layout now asks the user to tap to reload; its click listener
                    // calls getOrders again.
                    mEmptyLayout.setErrorType(5);
                    mEmptyLayout.setErrorImg(R.drawable.no_order);
                    mEmptyLayout.setErrorMessage("数据加载失败,请重新点击");
                }
            });
        } else {
            // Without a network no request is sent and the empty layout switches to type 1.
            ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
            mEmptyLayout.setErrorType(1);
        }
    }

    private void defaultUpanim() {
        // Sets the slide animation for the detail activity that was just started, so it has to run
        // right after startActivity.
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
