/*
 * Shows this shop's notification messages in a pull-to-refresh list and opens a detail screen when
 * one is tapped. onViewCreated wires up the list, reads the shop id from preferences and makes the
 * first request. onRefresh and onLoadMore set offset and shouldClear and then call getMessage,
 * whose response handler either replaces or appends the adapter's items and switches load-more and
 * the empty layout. The static mListView is nulled in onDestroyView, and the success callback
 * checks it, so a response that arrives after the view is gone only closes the progress dialog.
 */
package com.cyneren.android.weidian.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.ui.BaseFragment;
import com.cyneren.android.weidian.ui.myincome.FilterInfo;
import com.cyneren.android.weidian.ui.myincome.IntervalsInfo;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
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

/**
 * 消息通知fragment
 */
public class NewMessageNotificationFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared across instances; it is set in onViewCreated and cleared in
     * onDestroyView, and a null value tells pending callbacks that the view is gone.
     */
    public static XListView mListView;
    private static String TAG = NewMessageNotificationFragment.class.getSimpleName();
    private NewMessageNotificationAdapter adapter;
    private EmptyLayout mEmptyLayout;
    private PreferenceUtil mPreference;
    /**
     * Formats the message time passed to the detail screen, after created_at is turned from
     * seconds into milliseconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 消息列表数据
     */
    private ArrayList<NewMessageInfo> listItems = new ArrayList<NewMessageInfo>();
    /**
     * Sent as the request offset; reset to 0 on refresh and raised by one on each load-more.
     */
    public int offset = 0;
    public int limit = 50;
    /**
     * Filled from PreferenceUtil.getUserId in onViewCreated and sent both as the filter's shop_id
     * and as an argument to the list call.
     */
    private String shopId = "";

    /**
     * Decides whether the next successful response replaces the list (true, after a
     * pull-to-refresh) or is appended (false, on the first load and after load-more).
     */
    private boolean shouldClear = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_messagenotification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(4);
        mEmptyLayout.setErrorImg(R.drawable.no_message);
        mEmptyLayout.setErrorMessage("暂无消息记录");
        // Tapping the empty layout resets it and requests again with the current offset and
        // shouldClear.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(4);
                getMessage();
            }
        });
        mListView = (XListView) view.findViewById(R.id.xlistview);
        adapter = new NewMessageNotificationAdapter(getActivity(), listItems);
        // Load-more starts disabled; the response handler enables it once the adapter holds at
        // least ten items.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mPreference = new PreferenceUtil(getActivity());
        shopId = mPreference.getUserId();
        getMessage();
    }

    @Override
    public void onDestroyView() {
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onRefresh() {
        // A refresh restarts from offset 0 and asks the handler to clear the old items before
        // adding the new page.
        shouldClear = true;

        offset = 0;
        limit = 50;
        getMessage();
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page offset is 0, so the first pull-up requests offset 1 and
        // the second offset 2; each response is appended because shouldClear is false.
        offset++;
        limit += 50;
        shouldClear = false;
        getMessage();
    }

    /**
     * 更新刷新时间
     */

    private void onRefreshSuccess() {
        // The progress dialog is closed before the null check so it never stays up after the view
        // is destroyed; the list indicators are only stopped while the list still exists.
        dismissProgressDialog();
        if (mListView == null) {
            return;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * Timestamp with seconds, shown as the list's last refresh time.
     */
    private String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 请求数据
     */
    public void getMessage() {
        // Builds a request for up to 10 messages of this shop created up to now, newest first,
        // starting at the current offset.
        showProgressDialog("", getActivity());
        GetMessageAnnouncementListReq req = new GetMessageAnnouncementListReq();
        ArrayList<IntervalsInfo> intervalsInfos = new ArrayList<>();
        IntervalsInfo info = new IntervalsInfo();
        info.setItem("created_at");
        // The upper bound is the current time in milliseconds.
        info.setUpper(System.currentTimeMillis());
        intervalsInfos.add(info);
        FilterInfo filterinfo = new FilterInfo();
        filterinfo.setShop_id(shopId);
        req.setFilter(JSON.toJSONString(filterinfo));
        req.setIntervals(JSON.toJSONString(intervalsInfos));
        req.setSize("10");
        req.setSorts("[\"-created_at\"]");
        req.setOffset(String.valueOf(offset));
        // Without a network the request is skipped, the empty layout goes to type 1 and the
        // refresh indicators are stopped.
        if (JalvadorUtil.isNetworkAvailable(getActivity())) {
            config.getMessageNoticationList("", shopId, req, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    onRefreshSuccess();
                    if (mListView == null) {
                        return;
                    }
                    // errerMsg and json are fields filled by the base handler's onSuccess; a
                    // non-blank errerMsg is shown as a toast and leaves the list as it was.
                    if (null == errerMsg || errerMsg.trim().equals("")) {
                        LeeLogUtil.i(TAG, "获取到的通知数据为：" + json);
                        MessageList resp = NewMessageNotificationFragment.this.gson.fromJson(json, MessageList.class);
                        if (null != resp) {
                            ArrayList<NewMessageInfo> oInfos = resp.getData();
                            // Clearing happens even when the new page is empty, so a refresh that
                            // returns nothing falls through to the empty layout below.
                            if (shouldClear) {
                                adapter.clear();
                            }
                            if (oInfos != null && oInfos.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                mEmptyLayout.setErrorType(4);
                                adapter.add(oInfos);
                                // Ten or more items means at least one full page of size 10 has
                                // come back, so more may exist; for example 10 items enables
                                // load-more and 7 disables it.
                                if (adapter.getCount() > 9) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);//多余一页 才加载
                                }
                            } else {
                                // An empty page after earlier items means the end was reached: the
                                // items stay and load-more is switched off.
                                if (adapter.getCount() > 0) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    adapter.clear();
                                    mListView.setVisibility(View.GONE);
                                    mEmptyLayout.setErrorType(3);
                                }
                            }
                        } else {
                            // A null parse result empties the list, hides it and shows the empty
                            // layout.
                            adapter.clear();
                            mListView.setVisibility(View.GONE);
                            mEmptyLayout.setErrorType(3);
                        }
                    } else {
                        ToastUtil.showMessage(getActivity(), errerMsg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // A failure also stops the indicators, then shows the error's message as a
                    // toast.
                    onRefreshSuccess();
                    ToastUtil.showMessage(getActivity(), error.getMessage());
                }
            });
        } else {
            ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
            mEmptyLayout.setErrorType(1);
            onRefreshSuccess();
        }
    }


    /**
     * 点击列表的item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list puts one row ahead of the adapter's items, so position 0 is ignored and
        // position n maps to adapter item n-1.
        if (position != 0) {

            NewMessageInfo msgInfo = (NewMessageInfo) adapter.getItem(position - 1);

            Intent intent = new Intent();
            // Trade messages open the order detail with msg_value as the order number; product
            // messages do nothing; auth, withdraw, default and notify messages open the same
            // detail screen with the time and content.
            if (msgInfo.getMsg_type().equals("trade")) {
                intent = new Intent(getActivity(),
                        NewOrderDetailActivity.class);
                intent.putExtra("ORDER_NUMBER", msgInfo.getMsg_value());
                intent.putExtra("status", "false");
                startActivity(intent);
                defaultUpanim();

            } else if (msgInfo.getMsg_type().equals("product")) {

            } else if (msgInfo.getMsg_type().equals("auth")) {
                intent = new Intent(getActivity(), NewMessageDetail1Activity.class);
                // created_at is in seconds, so it is multiplied by 1000 for Date; for example 60
                // becomes 60000 ms, one minute after the epoch.
                intent.putExtra("time", format.format(new Date(msgInfo.getCreated_at() * 1000L)));
                intent.putExtra("title", msgInfo.getContent());
                startActivity(intent);
                defaultUpanim();
            } else if (msgInfo.getMsg_type().equals("withdraw")) {
                intent = new Intent(getActivity(), NewMessageDetail1Activity.class);
                intent.putExtra("time", format.format(new Date(msgInfo.getCreated_at() * 1000L)));
                intent.putExtra("title", msgInfo.getContent());
                startActivity(intent);
                defaultUpanim();
            } else if (msgInfo.getMsg_type().equals("default")) {
                intent = new Intent(getActivity(), NewMessageDetail1Activity.class);
                intent.putExtra("time", format.format(new Date(msgInfo.getCreated_at() * 1000L)));
                intent.putExtra("title", msgInfo.getContent());
                startActivity(intent);
                defaultUpanim();
            } else if (msgInfo.getMsg_type().equals("notify")) {
                // setClass on the empty intent gives the same target as the new Intent used in the
                // branches above.
                intent.setClass(getActivity(), NewMessageDetail1Activity.class);
                intent.putExtra("time", format.format(new Date(msgInfo.getCreated_at() * 1000L)));
                intent.putExtra("title", msgInfo.getContent());
                startActivity(intent);
                defaultUpanim();
            }
        }
    }

    // 默认的切换动画
    private void defaultUpanim() {
        // Called right after startActivity so the platform's slide-in-left and slide-out-right
        // animations replace the default transition.
        getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
