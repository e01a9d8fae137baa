/*
 * Shows a shop's orders with status "closed" in a pull-to-refresh list loaded from the server a
 * page at a time. onViewCreated sets up the list and the empty layout, reads the shop id and makes
 * the first request. Refresh, load-more and a tap on the empty layout all go through getOrders;
 * onRefresh and onLoadMore set offset and shouldClear first, which choose the page and whether
 * rows are replaced or appended. A tapped row opens NewOrderDetailActivity for that order.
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

public class NewOrderTabClosedFragment extends BaseFragment implements XListView.IXListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = NewOrderTabClosedFragment.class.getSimpleName();

    private PreferenceUtil mPreference;
    private EmptyLayout mEmptyLayout;
    private XListView mListView;

    /**
     * Its row count is both the next load-more offset and the figure checked against the server's
     * total.
     */
    private NewOrderManageItemAdapter adapter;
    private ArrayList<OrderItemInfo> listItems = new ArrayList<OrderItemInfo>();

    /**
     * Row index where the requested page starts: reset to 0 by onRefresh, set to the adapter's
     * count by onLoadMore.
     */
    public int offset = 0; // 服务端分页处理

    private String shopId = "";
    /**
     * Starts true so the first reply fills the list; onRefresh sets it true and onLoadMore false.
     */
    private boolean shouldClear = true; // refresh onLoadMore

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_ordertabmanage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // The same type 4 is set again by getOrders whenever a page with orders arrives.
        mEmptyLayout.setErrorType(4);
        mEmptyLayout.setErrorImg(R.drawable.no_order);
        mEmptyLayout.setErrorMessage("还没有相关订单");
        // The retry tap keeps the current offset and shouldClear values.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(4);
                getOrders();
            }
        });

        mListView = (XListView) view.findViewById(R.id.xlistview);
        adapter = new NewOrderManageItemAdapter(getActivity(), listItems);
        // Load-more starts off here and is turned on only when a reply shows the server holds more
        // orders than the adapter.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mPreference = new PreferenceUtil(getActivity());
        // Requests are sent with the stored user id as the shop id.
        shopId = mPreference.getUserId();

        getOrders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter indexes are one less than list positions; position 0 holds no order, and
        // position 5 reads adapter row 4.
        if (position == 0) {
            return;
        }

        // Stops a negative adapter index.
        if (position - 1 < 0) {
            return;
        }
        OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
        intent.putExtra("ORDER_NUMBER", info.trade_id);
        // Passes the order's trade_id and a status extra of "false" to the detail screen.
        intent.putExtra("status", "false");
        startActivity(intent);
        // Must follow startActivity so the slide animation applies to the screen just opened.
        defaultUpanim();
    }

    /**
     * Empty; present only because the class implements View.OnClickListener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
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
     * Shared by the success and failure paths to stop both spinners and show the latest refresh
     * time.
     */
    private void onRefreshSucess() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Asks for PAGESIZE closed orders starting at offset, newest created_at first. The shared
     * orderBy and limit objects are rewritten and serialized right away, so this request carries
     * only this call's values.
     */
    public void getOrders() {
        GetOrderListReq req = new GetOrderListReq();
        req.setStatus("closed");
        req.setShopId(shopId);
        req.setHas_address(1);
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
                    // The superclass handler runs before errerMsg and json are used.
                    super.onSuccess(statusCode, headers, responseBody);
                    onRefreshSucess();
                    // A non-blank error message gives only a toast and leaves the list untouched.
                    if (errerMsg != null && !errerMsg.trim().equals("")) {
                        ToastUtil.showMessage(getActivity(), errerMsg);
                    } else {
                        GetOrderListResp resp = gson.fromJson(json, GetOrderListResp.class);
                        OrderOutInfo oInfo = resp.getData();
                        if (oInfo != null) {
                            ArrayList<OrderItemInfo> oInfos = oInfo.trade_arr;
                            // Refresh drops the old rows before adding the new page; load-more
                            // keeps them.
                            if (shouldClear) {
                                adapter.clear();
                            }
                            if (oInfos != null && oInfos.size() > 0) {// 有内容
                                mListView.setVisibility(View.VISIBLE);
                                mEmptyLayout.setErrorType(4);
                                adapter.addAll(oInfos);
                                // Example: count 12 with 8 rows after adding leaves load-more on;
                                // once the rows reach 12 it turns off.
                                if (oInfo.count > adapter.getCount()) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            } else {// 无内容
                                // No new orders but rows already shown marks the end of the list;
                                // with no rows at all, the list hides and the no-orders layout
                                // shows.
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
                            // A missing data object counts the same as no orders.
                            adapter.clear();
                            mListView.setVisibility(View.GONE);
                            mEmptyLayout.setErrorType(5);
                            mEmptyLayout.setErrorImg(R.drawable.no_order);
                            mEmptyLayout.setErrorMessage("还没有相关订单");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // The rows stay on failure; the empty layout shows a retry message whose tap
                    // requests again.
                    super.onFailure(statusCode, headers, responseBody, error);
                    onRefreshSucess();
                    ToastUtil.showMessage(getActivity(), error.getMessage());
                    mEmptyLayout.setErrorType(5);
                    mEmptyLayout.setErrorImg(R.drawable.no_order);
                    mEmptyLayout.setErrorMessage("数据加载失败,请重新点击");
                }
            });
        } else {
            // No request is sent here, so both spinners are stopped directly before the empty
            // layout is set to type 1.
            ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mEmptyLayout.setErrorType(1);
        }
    }

    private void defaultUpanim() {
        getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
