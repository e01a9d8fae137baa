/*
 * Lists the shop's customers with pull-to-refresh and paging. initContext sets the sort to
 * updated_at descending and the page size. send writes the current offset into the request and
 * calls getCustomerList. On success it clears the rows for the first page, appends sc_arr, moves
 * offset forward by PAGESIZE and turns load-more on or off against the server count, or shows the
 * empty-state view when the shop has no customers. Refresh resets offset to 0. A row tap opens
 * CustomerDetailActivity with that customer's id, and both search controls open SearchActivity.
 */
package com.cyneren.android.weidian.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.SearchActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.CustomerItemInfo;
import com.cyneren.android.weidian.info.index.CustomerOutInfo;
import com.cyneren.android.weidian.req.GetCustomerListReq;
import com.cyneren.android.weidian.resp.GetCustomerListResp;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

public class CustomerManageActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	/**
	 * Server-side total, compared with offset to decide whether more pages exist.
	 */
	private long allCount;						// 总条数
	/**
	 * Start index of the next page. It advances by PAGESIZE only after a successful reply.
	 */
	private int offset = 0;						// 偏移量
	private PreferenceUtil mPreference;			// 缓存的文件
	private String shopId;						// 用户id
	private CustomerManagerAdapter adapter ;	// 适配器
	/**
	 * Reused for every request. The sort order is set once, and the paging JSON is rewritten in
	 * each send.
	 */
	GetCustomerListReq req = new GetCustomerListReq();
	private XListView listView;
	private ImageButton btnBack;
	private ImageButton btnSerarch;
	private RelativeLayout layoutSearch;
	private LinearLayout layout_noDataTip;
	/**
	 * Shared with the adapter, so adapter.clear and addAll change this same list.
	 */
	private ArrayList<CustomerItemInfo> infos = new ArrayList<CustomerItemInfo>();

	@Override
	protected void initContext() {
		setContentView(R.layout.customer_manage);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
		orderBy.item="updated_at";
		orderBy.order = "desc";
		// Only the page size is fixed here. The offset is filled in by send.
		limit.limit = PAGESIZE;
		req.setOrderBy(gson.toJson(orderBy));
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnSerarch = (ImageButton) findViewById(R.id.btn_add);
		btnSerarch.setImageDrawable(getResources().getDrawable(R.drawable.btn_search_selecter));
		btnSerarch.setVisibility(View.VISIBLE);
		layout_noDataTip = (LinearLayout) findViewById(R.id.customer_noitems);
		layoutSearch = (RelativeLayout) findViewById(R.id.layout_Search);
		listView = (XListView) findViewById(R.id.listView_customers);
		btnSerarch.setOnClickListener(this);
		// Load-more starts enabled, and send turns it off once offset reaches the total.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(getTime());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new CustomerManagerAdapter(this, infos); 
		listView.setAdapter(adapter);
	}
	
	/**
	 * 	结束刷新效果
	 */
	private void onRefreshSucess() {
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}
	/**
	 * 	获得刷新时间
	 * @return 刷新时间
	 */	
	private String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	
	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		
		if (JalvadorUtil.isNetworkAvailable(this)) {
			send();
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();
		}
	}
	@Override
	protected String initTitleText() {
		return "会员管理";
	}

	@Override
	public void onClick(View v) {
		
		if (v == btnBack) {
			finish();
		}else if(v == btnSerarch || v == layoutSearch){
			Intent intent = new Intent(this,SearchActivity.class);
			intent.putExtra("TAG", "MOBILE");
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		if(adapter!=null){
			adapter.clear();
		}
		// Resetting offset to 0 also makes the success handler clear again before it adds the
		// fresh first page.
		offset = 0;
		send();
	}

	@Override
	public void onLoadMore() {
		// Reuses the offset that the last successful reply left behind.
		send();
		
	}
	
	/**
	 * 	发请求
	 */
	private void send(){
		// Removes any "limit" entry from the request, then stores the page window as JSON under
		// size.
		limit.offset = offset;
		req.remove("limit");
		req.setSize(gson.toJson(limit));
		req.setCustomer_type("trade");
		
		showProgressDialog("",this);
		
		
		config.getCustomerList("",shopId, req, new JalvadorAsyncResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				onRefreshSucess();
				if(errerMsg!=null && !errerMsg.trim().equals("")){
					ToastUtil.showMessage(CustomerManageActivity.this, errerMsg);
				}else{
					// A first-page reply replaces the rows instead of appending to them.
					if(offset==0){
					adapter.clear();	
					}
					GetCustomerListResp resp = gson.fromJson(json, GetCustomerListResp.class);
					CustomerOutInfo info = resp.getData();
					allCount = info.count;
					LeeLogUtil.i("BaseActivity", "我的客户数量为："+allCount);
					
					// The empty-state view appears only when the first page reports no customers
					// at all.
					if ((allCount == 0) && (offset ==0)) {
						listView.setVisibility(View.GONE);
						layout_noDataTip.setVisibility(View.VISIBLE);
					}else{
						adapter.addAll(info.sc_arr);
						// With a page size of 10 and a count of 25, offset goes 10, 20, 30. It
						// passes 25 on the third page, and load-more turns off.
						offset += PAGESIZE;
						if(offset>=allCount){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
						listView.setVisibility(View.VISIBLE);
						layout_noDataTip.setVisibility(View.GONE);
					}
					
					if (adapter.getList().size() == 0) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissProgressDialog();
				onRefreshSucess();
				ToastUtil.showMessage(CustomerManageActivity.this, error.getMessage());
			}
			
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(CustomerManageActivity.this, CustomerDetailActivity.class);
		// Shifted by one because the list reports its header row at position 0.
		CustomerItemInfo info = (CustomerItemInfo) adapter.getItem(position-1);
		intent.putExtra("CUSTOMER_ID", info.customer_id);
		startActivity(intent);
		defaultUpanim();
	}
	
	private void defaultUpanim(){
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
}
