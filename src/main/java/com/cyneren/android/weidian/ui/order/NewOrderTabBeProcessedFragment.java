/*
 * Shows a shop's orders whose fulfillment status is "fulfilled" in a pull-to-refresh list that the
 * server fills one page at a time. onViewCreated wires the list and the empty layout, reads the
 * shop id and calls getOrders. Pull-to-refresh, load-more and taps on the empty layout call
 * getOrders again. The offset and shouldClear fields, set by onRefresh and onLoadMore, decide
 * which page is asked for and whether the reply replaces or extends the adapter's rows. Tapping a
 * row opens NewOrderDetailActivity with that order's trade_id.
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
import com.cyneren.android.weidian.util.LeeLogUtil;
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

public class NewOrderTabBeProcessedFragment extends BaseFragment implements XListView.IXListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = NewOrderTabBeProcessedFragment.class.getSimpleName();

    private PreferenceUtil mPreference;

    private EmptyLayout mEmptyLayout;
    private XListView mListView;

    /**
     * Holds the rows on screen; its row count becomes the load-more offset and is compared with
     * the server's total.
     */
    private NewOrderManageItemAdapter adapter;
    private ArrayList<OrderItemInfo> listItems = new ArrayList<OrderItemInfo>();

    /**
     * Index of the first row asked for: 0 on refresh, the adapter's row count on load-more.
     */
    public int offset = 0; // 服务端分页处理

    private String shopId = "";
    /**
     * True makes the next reply replace the rows, false makes it append; the initial load and
     * empty-layout retries keep whatever value was last set.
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
        // Type 4 is also what getOrders sets whenever orders arrive; the image and message are
        // preset for the no-orders state.
        mEmptyLayout.setErrorType(4);
        mEmptyLayout.setErrorImg(R.drawable.no_order);
        mEmptyLayout.setErrorMessage("还没有相关订单");
        // A tap retries with the offset and shouldClear left by the last refresh or load-more.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(4);
                getOrders();
            }
        });

        mListView = (XListView) view.findViewById(R.id.xlistview);
        adapter = new NewOrderManageItemAdapter(getActivity(), listItems);
        // Load-more starts on, and getOrders turns it off once the adapter holds the server's
        // total count.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mPreference = new PreferenceUtil(getActivity());
        // The shop id sent with every request is the stored user id.
        shopId = mPreference.getUserId();

        // The first load uses offset 0 and shouldClear true, so it fills an empty list.
        getOrders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LeeLogUtil.i(TAG, "已发货的点击位置：" + position);
        // List positions run one ahead of adapter indexes, so position 0 holds no order and
        // position 3 maps to adapter row 2.
        if (position == 0) {
            return;
        }

        // Keeps the adapter index from going below zero.
        if (position - 1 < 0) {
            return;
        }

        OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
        intent.putExtra("ORDER_NUMBER", info.trade_id);
        // The detail screen gets the order's trade_id and the string "false" as its status extra.
        intent.putExtra("status", "false");
        startActivity(intent);
        // Runs right after startActivity so the slide animation applies to the opening detail
        // screen.
        defaultUpanim();
    }

    /**
     * Does nothing; it is needed because the class implements View.OnClickListener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first row and replaces the whole list.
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
     * Runs on both success and failure so the header and footer stop spinning and the shown
     * refresh time is updated.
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
     * Requests PAGESIZE fulfilled orders from offset, newest created_at first. The shared orderBy
     * and limit objects are overwritten and then turned into JSON strings at once, so each request
     * carries this call's values.
     */
    public void getOrders() {
        GetOrderListReq req = new GetOrderListReq();
        req.setFulfillmentStatus("fulfilled");
        req.setShopId(shopId);
        req.setHas_address(1);
        orderBy.item = "created_at";
        orderBy.order = "desc";
        limit.limit = PAGESIZE;
        limit.offset = offset;
        req.setOrderBy(gson.toJson(orderBy));
        req.setSize(gson.toJson(limit));
        // Without a network no request is sent; a toast appears and the empty layout is set to
        // type 1.
        if (JalvadorUtil.isNetworkAvailable(getActivity())) {
            config.getShopTradeList("", req, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The superclass handler runs before errerMsg and json are read.
                    super.onSuccess(statusCode, headers, responseBody);
                    onRefreshSucess();
                    // A non-blank error message is only shown as a toast; the rows and the empty
                    // layout stay as they were.
                    if (errerMsg != null && !errerMsg.trim().equals("")) {
                        ToastUtil.showMessage(getActivity(), errerMsg);
                    } else {
                        GetOrderListResp resp = gson.fromJson(json, GetOrderListResp.class);
                        OrderOutInfo oInfo = resp.getData();
                        if (oInfo != null) {
                            ArrayList<OrderItemInfo> oInfos = oInfo.trade_arr;
                            // On refresh the old rows go before the new page is added; on
                            // load-more they stay.
                            if (shouldClear) {
                                adapter.clear();
                            }
                            if (oInfos != null && oInfos.size() > 0) {// 有内容
                                mListView.setVisibility(View.VISIBLE);
                                mEmptyLayout.setErrorType(4);
                                adapter.addAll(oInfos);
                                // Example: the server reports count 20; after 16 rows load-more
                                // stays on, and once the next page brings the count to 20 it turns
                                // off.
                                if (oInfo.count > adapter.getCount()) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            } else {// 无内容
                                // An empty page with rows already shown means the end was reached,
                                // so only load-more is turned off; with no rows the list hides and
                                // the no-orders layout shows.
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
                            // A reply with no data object is shown the same way as an empty
                            // result.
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
                    // On failure the loaded rows stay, but the empty layout gets a tap-to-retry
                    // message whose tap calls getOrders again.
                    super.onFailure(statusCode, headers, responseBody, error);
                    onRefreshSucess();
                    ToastUtil.showMessage(getActivity(), error.getMessage());
                    mEmptyLayout.setErrorType(5);
                    mEmptyLayout.setErrorImg(R.drawable.no_order);
                    mEmptyLayout.setErrorMessage("数据加载失败,请重新点击");
                }
            });
        } else {
            ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
            mEmptyLayout.setErrorType(1);
        }
    }

    private void defaultUpanim() {
        getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
