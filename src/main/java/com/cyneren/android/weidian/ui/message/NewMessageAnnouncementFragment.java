/*
 * Shows the shop's system announcements in a pull-to-refresh list and opens link entries in a web
 * page. onViewCreated wires the list, adapter and empty-state layout, reads the shop id from
 * preferences and makes the first request; pull-to-refresh and load-more adjust the paging fields
 * and call getMessage again. The network callback appends parsed entries to listItems, the same
 * list the adapter holds, and empties it first only when a refresh set shouldClear. Because the
 * list has a header row, click positions are one ahead of adapter indexes.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.ui.BaseFragment;
import com.cyneren.android.weidian.ui.myincome.IntervalsInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.EmptyLayout;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageAnnouncementFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = NewMessageAnnouncementFragment.class.getSimpleName();

    /**
     * Shared by reference with the adapter, so appending here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<MessageAnnouncementInfo> listItems = new ArrayList<MessageAnnouncementInfo>();

    private XListView mListView;
    private EmptyLayout mEmptyLayout;
    private NewMessageAnnouncementAdapter adapter;
    private PreferenceUtil mPreference;
    /**
     * Paging state; offset is sent with each request, reset to 0 on refresh and raised by one on
     * each load-more.
     */
    public int offset = 0;
    public int limit = 10;

    /**
     * Filled from the stored user id in onViewCreated and passed to every request.
     */
    private String shopId = "";
    private long upper;
    private long lower;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_messageannouncement, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(4);
        mEmptyLayout.setErrorImg(R.drawable.no_message);
        mEmptyLayout.setErrorMessage("暂无消息记录");
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(4);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xlistview);
        adapter = new NewMessageAnnouncementAdapter(getActivity(), listItems);
        // Load-more starts off and is turned on only after a response leaves at least eight rows
        // in the adapter.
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
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }

    /**
     * Set by onRefresh so the next successful response empties the list before appending;
     * onLoadMore turns it off so new entries are added after the existing ones.
     */
    private boolean shouldClear = false;

    @Override
    public void onRefresh() {
        shouldClear = true;
        offset = 0;
        limit = 50;
        getMessage();
    }

    @Override
    public void onLoadMore() {
        offset++;
        limit += 50;
        shouldClear = false;
        getMessage();
    }

    /**
     * 设置加载成功
     */
    private void onRefreshSuccess() {
        // Called on both success and failure so the header and footer spinners stop and the shown
        // refresh time is updated.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * 获取时间
     * 
     * @return
     */
    private String getTime() {
        // Locale.CHINA fixes the formatting locale; the time zone is still the device default.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Parses a JSON array of objects into a list of maps with Gson; on any exception the empty
     * list created before parsing is returned instead.
     */
    public static ArrayList<Map<String, Object>> listKeyMaps(String str) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {

            Gson gson = new Gson();
            list = gson.fromJson(str, new TypeToken<ArrayList<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
        }

        return list;
    }

    public void getMessage() {
        GetMessageAnnouncementListReq req = new GetMessageAnnouncementListReq();

        // The interval filter is a one-element JSON array on created_at whose upper bound is the
        // current time in milliseconds, serialized with fastjson.
        ArrayList<IntervalsInfo> infos = new ArrayList<IntervalsInfo>();
        IntervalsInfo info = new IntervalsInfo();
        info.setItem("created_at");
        info.setUpper(System.currentTimeMillis());
        infos.add(info);

        req.setIntervals(JSON.toJSONString(infos));
        // Page size is fixed at 20, and the sort key is sent as a JSON array string.
        req.setSize("20");
        req.setSorts("[\"-created_at\"]");
        req.setOffset(String.valueOf(offset));

        // When the network check fails only a toast is shown; onRefreshSuccess is not reached on
        // this path.
        if (JalvadorUtil.isNetworkAvailable(getActivity())) {
            config.getMessageAnnouncementList("", shopId, req, new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    // Clearing happens before the error check, so a refresh that returns an error
                    // message still leaves the list empty.
                    if (shouldClear)
                        adapter.clear();

                    onRefreshSuccess();

                    if (errerMsg != null && !errerMsg.trim().equals("")) {
                        // 错误提示

                        ToastUtil.showMessage(getActivity(), errerMsg);
                    } else {

                        LeeLogUtil.i(TAG, "获取到的数据为：" + json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Entries are read from the top-level data field using the gson
                            // instance of the fragment's base class; a missing data key throws
                            // JSONException, which is only printed.
                            List<MessageAnnouncementInfo> ps = NewMessageAnnouncementFragment.this.gson.fromJson(jsonObject.getString("data"),
                                    new TypeToken<List<MessageAnnouncementInfo>>() {
                                    }.getType());
                            LeeLogUtil.i(TAG, "获取的消息列表为：" + ps.size());
                            for (int i = 0; i < ps.size(); i++) {
                                listItems.add(ps.get(i));
                            }
                            adapter.notifyDataSetChanged();
                            LeeLogUtil.i(TAG, "获取的消息列表为：" + adapter.getCount());
                            // Needs at least eight rows; e.g. a first page of 5 keeps load-more
                            // off, while 20 turns it on.
                            mListView.setPullLoadEnable(adapter.getCount() >= 8);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Failure also stops the spinners before the error's message is shown.
                    onRefreshSuccess();
                    ToastUtil.showMessage(getActivity(), error.getMessage());
                }
            });
        } else {
            ToastUtil.showMessage(getActivity(), R.string.common_network_unavaiable);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position == 0) {

        } else {
            // Subtracting one turns the list position into an adapter index; e.g. tapping the
            // first entry gives position 1 and index 0. Only entries whose info_type is url open a
            // page; other types do nothing.
            MessageAnnouncementInfo msgInfo = (MessageAnnouncementInfo) adapter.getItem(position - 1);
            Intent intent = new Intent();
            if (msgInfo.info_type.equals("url")) {
                intent.setClass(getActivity(), WebShowActivity.class);
                intent.putExtra("url", msgInfo.info);
                intent.putExtra("title", msgInfo.title);
                startActivity(intent);
            }
        }
    }

}
