/*
 * Lists the shop's open, paid orders in a paged pull-to-refresh list, sending the fulfillment
 * status as the string "null". Unlike a load on view creation, the first page is refetched on
 * every resume through onRefresh. Paging, replacing and appending rows work through offset,
 * shouldClear and the adapter count, shared between the refresh and load-more callbacks and the
 * response handler. A progress dialog covers each request. Callbacks that arrive after the view is
 * gone only dismiss that dialog.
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

public class NewOrderTabToBeProcessedFragment extends BaseFragment implements
    XListView.IXListViewListener,AdapterView.OnItemClickListener {
  private static String TAG = NewOrderTabToBeProcessedFragment.class
      .getSimpleName();

  private String shopId = "";
  /**
   * Index of the first order to request: 0 after onRefresh, the current row count after
   * onLoadMore.
   */
  public int offset = 0;

  private EmptyLayout mEmptyLayout;
  private PreferenceUtil mPreference;
  /**
   * Static, so one reference is shared by every instance of this fragment; onDestroyView clears it
   * only while it still points to this instance's list.
   */
  public static XListView mListView;
  private NewOrderManageItemAdapter adapter;
  private ArrayList<OrderItemInfo> listItems = new ArrayList<OrderItemInfo>();

  @Override
  public void onResume() {
    super.onResume();
    // Each resume reloads from offset 0, which replaces the rows. onResume follows onViewCreated,
    // so the list and shopId are ready by then.
    onRefresh();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.new_fragment_ordertabmanage, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
    mEmptyLayout.setErrorType(4);
    mEmptyLayout.setErrorImg(R.drawable.no_order);
    mEmptyLayout.setErrorMessage("还没有相关订单");
    mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A retry keeps the current offset and shouldClear.
        mEmptyLayout.setErrorType(4);
        getOrders();
      }
    });

    mListView = (XListView) view.findViewById(R.id.xlistview);
    adapter = new NewOrderManageItemAdapter(getActivity(), listItems);
    mListView.setPullLoadEnable(false);
    mListView.setPullRefreshEnable(true);
    mListView.setXListViewListener(this);
    mListView.setRefreshTime(getTime());
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);

    mPreference = new PreferenceUtil(getActivity());
    // No fetch happens here; the first load comes from onResume.
    shopId = mPreference.getUserId();
  }

  @Override
  public void onDestroyView() {
    // The static field is nulled only if it still points to this instance's list, so a list set by
    // another instance is not cleared.
    if (getView() != null && mListView == getView().findViewById(R.id.xlistview)) {
      mListView = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position 0 is the list header
    if (position != 0) {
      // Position 0 is the header, so position 3 maps to adapter item 2.
      OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);
      Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
      intent.putExtra("ORDER_NUMBER", info.trade_id);
      intent.putExtra("status", "false");
      startActivity(intent);
      defaultUpanim();
    }
  }

  @Override
  public void onRefresh() {
    shouldClear = true;
    offset = 0;
    getOrders();
  }

  @Override
  public void onLoadMore() {
    // With 20 rows loaded, the next page is requested from offset 20 and appended.
    offset = adapter.getCount();
    shouldClear = false;
    getOrders();
  }

  private void onRefreshSucess() {
    // Closes the dialog opened in getOrders, then stops both list indicators and stamps the
    // refresh time.
    dismissProgressDialog();
    mListView.stopRefresh();
    mListView.stopLoadMore();
    mListView.setRefreshTime(getTime());
  }

  /**
   * Refresh label in year-month-day hour:minute form.
   */
  private String getTime() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
        Locale.CHINA);
    return format.format(new Date());
  }

  /**
   * Read only when a response arrives, so the latest onRefresh or onLoadMore call decides whether
   * rows are replaced.
   */
  private boolean shouldClear = true;

  /**
   * Builds a request for open, paid orders with an address, newest first, PAGESIZE at a time from
   * offset; while offline nothing is sent and no dialog is shown.
   */
  public void getOrders() {
    GetOrderListReq req = new GetOrderListReq();
    req.setStatus("open");
    req.setFulfillmentStatus("null");
    req.setFinancialStatus("paid");
    req.setShopId(shopId);
    req.setHas_address(1);
    orderBy.item = "created_at";
    orderBy.order = "desc";
    limit.limit = PAGESIZE;
    limit.offset = offset;
    req.setOrderBy(gson.toJson(orderBy));
    req.setSize(gson.toJson(limit));
    if (JalvadorUtil.isNetworkAvailable(getActivity())) {
      // Shown only when a request is actually sent; each callback path dismisses it.
      showProgressDialog("", getActivity());
      config.getShopTradeList("", req, new JalvadorAsyncResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          super.onSuccess(statusCode, headers, responseBody);
          // Once the view is destroyed, the list and empty layout are no longer on screen, so only
          // the dialog is dismissed.
          if (getView() == null) {
            dismissProgressDialog();
            return;
          }
          NewOrderTabToBeProcessedFragment.this.onRefreshSucess();
          // A server message becomes a toast, and the rows stay as they were.
          if (errerMsg != null && !errerMsg.trim().equals("")) {
            ToastUtil.showMessage(getActivity(), errerMsg);
          } else {
            GetOrderListResp resp = gson.fromJson(json, GetOrderListResp.class);

            OrderOutInfo oInfo = resp.getData();

            if (oInfo != null) {
              ArrayList<OrderItemInfo> oInfos = oInfo.trade_arr;

              // Clearing waits for a parsed response, so a refresh does not blank the list while
              // waiting.
              if (shouldClear) {
                adapter.clear();
              }
              if (oInfos != null && oInfos.size() > 0) {

                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setErrorType(4);
                adapter.addAll(oInfos);
                // If the server count is 35 and 20 rows are held, load-more turns on; once 35 are
                // held it turns off.
                if (oInfo.count > adapter.getCount()) {
                  mListView.setPullLoadEnable(true);
                } else {
                  mListView.setPullLoadEnable(false);
                }
              } else {
                // An empty page with rows already held ends paging; with no rows, the empty state
                // replaces the list.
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
              onRefreshSucess();
              // Without a data object the list is cleared even on load-more.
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
          super.onFailure(statusCode, headers, responseBody, error);
          // Same early exit as in onSuccess, for a request that fails after the view is gone.
          if (getView() == null) {
            dismissProgressDialog();
            return;
          }
          NewOrderTabToBeProcessedFragment.this.onRefreshSucess();
          ToastUtil.showMessage(getActivity(), error.getMessage());
          // Existing rows remain, and the empty layout shows the retry message; clicking it calls
          // getOrders again.
          mEmptyLayout.setErrorType(5);
          mEmptyLayout.setErrorImg(R.drawable.no_order);
          mEmptyLayout.setErrorMessage("数据加载失败,请重新点击");
        }
      });
    } else {
      ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
      // Offline requests only toast and set the empty layout to type 1.
      mEmptyLayout.setErrorType(1);
    }
  }

  private void defaultUpanim() {
    // Applies the slide transition to the detail screen just started.
    getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

}
