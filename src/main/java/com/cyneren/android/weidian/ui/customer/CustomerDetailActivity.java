/*
 * Shows one customer's profile and a paged list of that customer's orders. initContext takes the
 * shop id from preferences and the customer id from the launching Intent, then serialises the
 * first page window into limit. findViews puts a header holding the profile fields above an
 * XListView. logic requests the customer detail, fills the header and, only when that reply
 * reports success, calls sendTradeList to append a page of orders. onLoadMore moves the offset
 * forward by size and calls sendTradeList again, and tapping an order row opens the order detail
 * screen.
 */
package com.cyneren.android.weidian.ui.customer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.CustomerDetailInfo;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.info.index.OrderOutInfo;
import com.cyneren.android.weidian.req.GetCustomerOrderListReq;
import com.cyneren.android.weidian.resp.GetCustomerDetailResp;
import com.cyneren.android.weidian.resp.GetOrderListResp;
import com.cyneren.android.weidian.ui.order.NewOrderDetailActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 会员详情
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	private PreferenceUtil mPreferenceUtil;
	
	private long allCount;		// 总条数
	private int offset = 0; 	// 偏移量
	/**
	 * User id read from preferences in initContext and sent as the shop id with both requests.
	 */
	private String shopId; 		// 用户id
	private TextView textViewCustomerName;			// 姓名
	private TextView textViewCustomerMobile;		// 电话
	private TextView textViewCustomerSex;			// 性别
	private TextView textViewCustomerWeChat;		// 微信
	private TextView textViewCustomerBirthday;		// 生日
	private TextView textViewCustomerAllOrders;		// 所有订单
	private TextView textViewCustomerAllPrices;		// 所有的花费
	/**
	 * This label and the next one sit in mDefaultHiddenTopView in the activity layout, not in the
	 * list header. They get the same text as the header labels.
	 */
	private TextView textViewCustomerAllOrdersHidden;		// 所有订单（隐藏）
	private TextView textViewCustomerAllPricesHidden;
	private CustomerDetailAdapter adapter;
	private ImageButton btnBack;
	private XListView listView;
	private LinearLayout layout_PriceAndOrders;
	private LinearLayout layout_addresses;
	private View mDefaultHiddenTopView;
	private String customerId;
	private GetCustomerOrderListReq req = new GetCustomerOrderListReq();
	/**
	 * Date-only pattern, used just for the birthday.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	//新的参数详情
	private String customer_id="";		//会员id	string
	/**
	 * JSON form of mcCustomLimit. It must be rebuilt after every change to mcCustomLimit, because
	 * sendTradeList sends this string and not the object.
	 */
	private String limit = "";			//分页数据（json）
							// - limit 每页数据
							// - offset 偏移量 
	private String shop_id="";			//商铺id
	
	/**
	 * Used as the offset of the next order page rather than a page number. It grows by size on
	 * each load-more.
	 */
	private int page = 0;
	/**
	 * Number of orders requested per page.
	 */
	private int size = 10;
	private CustomLimit mcCustomLimit = new CustomLimit();
	
	@Override
	protected void initContext() {
		setContentView(R.layout.customer_detail);
		
		mPreferenceUtil = new PreferenceUtil(this);
		shopId = mPreferenceUtil.getUserId();
		
		customerId = getIntent().getStringExtra("CUSTOMER_ID");
		orderBy.item = "created_at";
		orderBy.order = "desc";
		
		customer_id= customerId;
		shop_id = shopId;
		// The first request asks for 10 orders starting at offset 0.
		mcCustomLimit.setLimit(size);
		mcCustomLimit.setOffset(page);
		limit  = gson.toJson(mcCustomLimit);
		
	
	}

	@Override
	protected void findViews() {
		// Inflated with no parent, so the header stays detached until the list adds it.
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.customer_head, null);
		mDefaultHiddenTopView  = findViewById(R.id.home_top_id);
		textViewCustomerName = (TextView) viewHeader.findViewById(R.id.textView_customerName);
		textViewCustomerMobile = (TextView) viewHeader.findViewById(R.id.textViewCustomerPhone);
		textViewCustomerWeChat = (TextView) viewHeader.findViewById(R.id.textView_wechat);
		textViewCustomerSex = (TextView) viewHeader.findViewById(R.id.textView_sex);
		textViewCustomerBirthday = (TextView) viewHeader.findViewById(R.id.textView_customerBirthday);
		textViewCustomerAllOrders = (TextView) viewHeader.findViewById(R.id.textView_customerOrderNumber);
		textViewCustomerAllPrices = (TextView) viewHeader.findViewById(R.id.textView_customerSpentFee);
		textViewCustomerAllOrdersHidden = (TextView) mDefaultHiddenTopView.findViewById(R.id.textView_hidden_customerOrderNumber);
		textViewCustomerAllPricesHidden = (TextView) mDefaultHiddenTopView.findViewById(R.id.textView_hidden_customerSpentFee);
		layout_PriceAndOrders = (LinearLayout) viewHeader.findViewById(R.id.linearLayout_priceAndOrders);
		layout_addresses = (LinearLayout) viewHeader.findViewById(R.id.linearLayout_addresses);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listView_customers);
		// The header occupies list position 0, so onItemClick has to skip it.
		viewHeader.setEnabled(false);
		listView.mAddViewInHeaderView(viewHeader);
		listView.setOnItemClickListener(this);
		// Load-more stays off until the first page arrives. sendTradeList turns it on only while
		// orders remain, and pull-refresh stays off for good.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter = new CustomerDetailAdapter(this, new ArrayList<OrderItemInfo>());
		listView.setAdapter(adapter);
	}

	/**
	 * Left empty because pull-refresh is disabled in findViews.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The limit stays 10 and the offset goes 0, 10, 20 and so on, before limit is
		// re-serialised for the request.
		mcCustomLimit.setLimit(size);
		page = size + page;
		mcCustomLimit.setOffset(page);
		
		limit  = gson.toJson(mcCustomLimit);
		
		sendTradeList();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// With no network, only a toast is shown and no request is made. The progress dialog is
		// dismissed in both callbacks.
		if(JalvadorUtil.isNetworkAvailable(this)){
			showProgressDialog("",this);
			config.getCustomerDetail("",shopId, customerId, new JalvadorAsyncResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
				// A non-blank errerMsg on the handler is toasted and the reply is not parsed.
				if(errerMsg!=null && !errerMsg.trim().equals("")){
					ToastUtil.showMessage(CustomerDetailActivity.this, errerMsg);
				}else{
					GetCustomerDetailResp resp= gson.fromJson(json, GetCustomerDetailResp.class);
					if (resp.getStatus().equalsIgnoreCase("success")) {
						CustomerDetailInfo dInfo = resp.getData();
						
						// Prefers the real name and falls back to the nickname. If both are blank,
						// the label keeps its layout text.
						if(dInfo.truename!=null&&!dInfo.truename.trim().equals("")){
							textViewCustomerName.setText(dInfo.truename);
						}else if(dInfo.nick_name!=null&&!dInfo.nick_name.trim().equals("")){
							textViewCustomerName.setText(dInfo.nick_name);
						}
						textViewCustomerMobile.setText(dInfo.mobile);
						// Gender 0 shows 男 and 1 shows 女. Any other value leaves the label
						// unchanged.
						if (dInfo.gender==0) {
							textViewCustomerSex.setText("男");
						}else if(dInfo.gender==1){
							textViewCustomerSex.setText("女");
						}
						
						// The header labels and their hidden copies are kept in step with the same
						// strings.
						textViewCustomerAllOrders.setText("成交订单:"+dInfo.orders_count);
						textViewCustomerAllOrdersHidden.setText("成交订单:"+dInfo.orders_count);
						textViewCustomerAllPrices.setText("总计消费:￥"+dInfo.total_spent);
						textViewCustomerAllPricesHidden.setText("总计消费:￥"+dInfo.total_spent);
						// The birthday is a string of epoch seconds, and "0" means it is not set.
						// For example, "86400" becomes 86400000 ms, one day after the epoch,
						// formatted as yyyy-MM-dd in the device's time zone.
						if (dInfo.birthday!=null&&!dInfo.birthday.equals("0")) {
							textViewCustomerBirthday.setText(format.format(new Date(Long.parseLong(dInfo.birthday) * 1000)));
						}
						// Orders are requested only after the detail succeeds, so a failed detail
						// leaves the list empty.
						sendTradeList();
					}
				}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(CustomerDetailActivity.this, error.getMessage());
				}
			});
			
		}else{
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
		
	}

	/**
	 * Sends the current customer_id, limit and shop_id without a progress dialog. Each successful
	 * page is appended to what the adapter already holds.
	 */
	private void sendTradeList(){
		
		config.getTradeList("", customer_id, limit, shop_id, new JalvadorAsyncResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(errerMsg!=null && !errerMsg.trim().equals("")){
					ToastUtil.showMessage(CustomerDetailActivity.this, errerMsg);
				}else{
					
					GetOrderListResp resp= gson.fromJson(json, GetOrderListResp.class);
					
					if (resp.getStatus().equalsIgnoreCase("success")) {
						
						ArrayList<OrderItemInfo> infos = ((OrderOutInfo) resp.getData()).trade_arr;
						// Rows are appended and never cleared here, since refresh is disabled.
						adapter.addAll(infos);
						
						// Load-more turns off once the adapter holds the server's total. With a
						// count of 23, the pages bring 10, then 20, then 23 rows, and only the
						// third reply disables it.
						if(((OrderOutInfo) resp.getData()).count==adapter.getCount()){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
						
					}
					
				}
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.showMessage(CustomerDetailActivity.this, error.getMessage());
			}
			
		});
	}



	@Override
	protected String initTitleText() {
		return "会员详情";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the profile header, so the order rows are read at position - 1.
		if (position != 0) {
			OrderItemInfo info = (OrderItemInfo) adapter.getItem(position - 1);
			Intent intent = new Intent(CustomerDetailActivity.this, NewOrderDetailActivity.class);
			intent.putExtra("ORDER_NUMBER",info.trade_id);
			intent.putExtra("status", "false");
			startActivity(intent);
			defaultUpanim();
		}
	}

	
	/**
	 * Plays the platform slide-in-left and slide-out-right transition over the screen change.
	 */
	private void defaultUpanim(){
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	
}
