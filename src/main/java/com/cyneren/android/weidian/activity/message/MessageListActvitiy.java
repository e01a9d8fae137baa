/*
 * Shows the current shop's messages a page at a time under three tabs (trade, product and system),
 * with pull-to-refresh and load-more. currentId picks the tab and decides the msgType sent. offset
 * and shouldClear tell the shared request path in getMessage where to start and whether the reply
 * replaces or extends the adapter's rows. Tab switches and refreshes reset offset to 0 and set
 * shouldClear, while load-more continues from the current row count. Tapping a trade message opens
 * its order detail.
 */
package com.cyneren.android.weidian.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.OrderDetailActivity;
import com.cyneren.android.weidian.adapter.index.MessageListAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.MessageInfo;
import com.cyneren.android.weidian.info.index.MessageListInfo;
import com.cyneren.android.weidian.req.GetMessageListReq;
import com.cyneren.android.weidian.resp.MessageListResp;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/** 
 * 1. 类含义说明 ：消息列表界面,包括交易消息，商品消息，系统消息
 */
public class MessageListActvitiy extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener ,AdapterView.OnItemClickListener {

	/**
	 * These three values are the tab indices held in currentId. getMessage maps 1 to product, 2 to
	 * system and any other value to trade.
	 */
	public static final int FRAGMENT_MESSAGEJY = 0;
	public static final int FRAGMENT_NOPAY = 1;
	public static final int FRAGMENT_FINISH = 2;
	private XListView listView; // 消息列表
	private TextView textViewOrdersMessages;
	private TextView textViewProductMessages;
	private TextView textViewSystemMessages;
	private View viewOrderMessage;
	private View viewProductMessage;
	private View viewSystemMessage;
	/**
	 * Starts at 0, so the trade tab is selected and loaded first.
	 */
	private int currentId = 0;
	private static final String MESSAGE_JY = "MESSAGE_JY";
	private static final String MESSAGE_PRODUCT = "MESSAGE_PRODUCT";
	private static final String MESSAGE_SYSTEM = "MESSAGE_SYSTEM";
	private MessageListAdapter adapter;
	/**
	 * Read in the success callback: true makes the reply replace the rows, false appends them.
	 */
	private boolean shouldClear = false;
	/**
	 * A load-more sets it to the number of rows loaded. For example, with 16 rows loaded the next
	 * page requests offset 16.
	 */
	public int offset = 0;
	private PreferenceUtil mPreference;
	private String shopId = "";
	private long allCount;
	private LinearLayout mNoDataTip;

	/**
	 * 显示无数据提示的界面
	 * 
	 */
	public void showErrorView() {
		listView.setVisibility(View.GONE);
		mNoDataTip.setVisibility(View.VISIBLE);
		// Once the adapter is empty, the next load-more computes offset 0.
		adapter.clear();
	}

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_message_list);
		mPreference = new PreferenceUtil(this);
		// The stored user id is what getMessage sends as shopId.
		shopId = mPreference.getUserId();
		adapter = new MessageListAdapter(this, new ArrayList<MessageInfo>());
	}

	@Override // id初始化，设计中所需要的控件
	protected void findViews() {
		listView = (XListView) findViewById(R.id.listView_messages);
		textViewOrdersMessages = (TextView) findViewById(R.id.textView_jyMessage);
		textViewProductMessages = (TextView) findViewById(R.id.textView_productMessage);
		textViewSystemMessages = (TextView) findViewById(R.id.textView_systemMessage);
		viewOrderMessage = (View) findViewById(R.id.orderMessage_view);
		viewProductMessage = (View) findViewById(R.id.productMessage_view);
		viewSystemMessage = (View) findViewById(R.id.systemMessage_view);
		mNoDataTip = (LinearLayout) findViewById(R.id.order_noitems);
		// Both pull gestures are on. They reach onRefresh and onLoadMore through the listener set
		// just below.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void setCurrentTab(int currentTab) {
		// Colors the chosen tab and shows only its indicator view. Any value other than 0, 1 or 2
		// changes nothing.
		switch (currentTab) {
		case FRAGMENT_MESSAGEJY:
			textViewOrdersMessages.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			textViewProductMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewSystemMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			viewOrderMessage.setVisibility(View.VISIBLE);
			viewProductMessage.setVisibility(View.GONE);
			viewSystemMessage.setVisibility(View.GONE);
			break;
		case FRAGMENT_NOPAY:
			textViewOrdersMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewProductMessages.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			textViewSystemMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			viewOrderMessage.setVisibility(View.GONE);
			viewProductMessage.setVisibility(View.VISIBLE);
			viewSystemMessage.setVisibility(View.GONE);
			break;
		case FRAGMENT_FINISH:
			textViewOrdersMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewProductMessages.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			textViewSystemMessages.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			viewOrderMessage.setVisibility(View.GONE);
			viewProductMessage.setVisibility(View.GONE);
			viewSystemMessage.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void setListeners() {
		textViewOrdersMessages.setOnClickListener(this);
		textViewProductMessages.setOnClickListener(this);
		textViewSystemMessages.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// The dialog is shown here and on tab switches but not for pull gestures; getMessage's
		// callbacks dismiss it in every case.
		setCurrentTab(currentId);
		showProgressDialog("", this);
		getMessage();
	}

	@Override
	protected String initTitleText() {
		return "消息中心";
	}

	@Override
	public void onRefresh() {
		shouldClear = true;
		// Offset 0 with shouldClear set reloads the first page in place of the current rows.
		offset = 0;
		getMessage();
	}

	@Override
	public void onLoadMore() {
		// The next page starts right after the rows already loaded.
		offset = adapter.getCount();
		shouldClear = false;
		getMessage();
	}

	@Override
	public void onClick(View v) {
		
			if (v == textViewOrdersMessages) {
				// Tapping the tab already shown does nothing. A switch resets paging and sets
				// shouldClear, so the new tab's first page replaces the old tab's rows.
				if (currentId != FRAGMENT_MESSAGEJY) {
					offset = 0;
					currentId = FRAGMENT_MESSAGEJY;
					setCurrentTab(currentId);
					shouldClear = true;
					showProgressDialog("",this);
					getMessage();
				}
			} else if (v == textViewProductMessages) {
				if (currentId != FRAGMENT_NOPAY) {
					offset = 0;
					currentId = FRAGMENT_NOPAY;
					setCurrentTab(currentId);
					shouldClear = true;
					showProgressDialog("",this);
					getMessage();
				}
			} else if (v == textViewSystemMessages) {
				if (currentId != FRAGMENT_FINISH) {
					offset = 0;
					currentId = FRAGMENT_FINISH;
					setCurrentTab(currentId);
					shouldClear = true;
					showProgressDialog("",this);
					getMessage();
				}

			}

	}

	/**
	 * 获取消息列表
	 */
	public void getMessage() {
		GetMessageListReq req = new GetMessageListReq();
		// orderBy and limit are inherited objects overwritten on every call: newest first by
		// created_at, PAGESIZE rows starting at offset.
		orderBy.order = "desc";
		orderBy.item = "created_at";
		limit.limit = PAGESIZE;
		limit.offset = offset;
		req.setOrderBy(gson.toJson(orderBy));
		req.setSize(gson.toJson(limit));
		req.setMsgType(currentId == FRAGMENT_NOPAY ? "product" : currentId == FRAGMENT_FINISH ? "system" : "trade");
		// Converts milliseconds to whole seconds, so 12,345,678 ms becomes 12,345.
		req.setCreatedAt(new Date().getTime() / 1000);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getMessageList("", shopId, req,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							dismissProgressDialog();
							// Both pull indicators stop on every reply, whichever gesture started
							// the request.
							listView.stopRefresh();
							listView.stopLoadMore();
							if (errerMsg == null || errerMsg.trim().equals("")) {
								MessageListResp resute = gson.fromJson(json,
										MessageListResp.class);
								MessageListInfo data = resute.getData();
								// Clearing happens only on this success path, so an error toast
								// leaves the old rows in place. With shouldClear set and no data
								// in the reply, the list ends up empty.
								if (shouldClear) {
									adapter.clear();
								}
								if (data != null && data.data != null) {
									adapter.add(data.data);
								}
							} else {
								ToastUtil.showMessage(MessageListActvitiy.this,
										errerMsg);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							dismissProgressDialog();
							listView.stopRefresh();
							listView.stopLoadMore();
							// The failure message comes from the thrown error, and the rows are
							// left untouched.
							ToastUtil.showMessage(MessageListActvitiy.this,
									error.getMessage());
						}
					});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted down by one before indexing the adapter, so position 1 reads adapter
		// item 0.
		MessageInfo msgInfo = (MessageInfo) adapter.getItem(position - 1);
		Intent intent = new Intent();
		// Only trade messages respond to a tap, opening the order with trade_id as ORDER_NUMBER;
		// product and system messages do nothing.
		if (msgInfo.msg_type.equals("trade")) {
			intent.setClass(this, OrderDetailActivity.class);
			intent.putExtra("ORDER_NUMBER", msgInfo.trade_id);
			startActivity(intent);
		}
	}
}
