/*
 * Shows the shop's withdrawal records as a paged pull-to-refresh list, fetching LIMIT records per
 * page for the user id stored in PreferenceUtil. offset is the 1-based page number. shouldClear
 * tells the next response whether to replace the list (first load or refresh) or append to it
 * (load more). getList sends the request. Its handler stops the list indicators, adds the items,
 * turns load-more on or off from the server's total count, and steps offset back when a load-more
 * fails.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.index.WithDrawItemAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.WithDrawRecordItemInfo;
import com.cyneren.android.weidian.info.setting.WithdrawRecordInfo;
import com.cyneren.android.weidian.req.WithDrawRecordReq;
import com.cyneren.android.weidian.resp.WithDrawRecordResp;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

public class WithDrawRecordActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private PreferenceUtil mPreference;
	private String shopId;
	private ImageButton btnBack;
	private XListView listView;
	private WithDrawItemAdapter adapter;
	/**
	 * Page number sent as the page parameter, starting at 1. onLoadMore raises it before
	 * requesting, and a failed load-more lowers it again.
	 */
	private int offset = 1;
	
	private static final String LIMIT = "8";
	private LinearLayout mNoDataTip;
	//清除条目标志
	private boolean shouldClear = false;
	@Override
	protected void initContext() {
		setContentView(R.layout.layout_withdraw_record);
		
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
	}

	@Override
	protected void findViews() {
		listView = (XListView) findViewById(R.id.listView_record);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(getTime());
		adapter = new WithDrawItemAdapter(this,new ArrayList<WithDrawRecordItemInfo>());
		listView.setAdapter(adapter);
		mNoDataTip= (LinearLayout) findViewById(R.id.record_noitems);
		listView.setXListViewListener(this);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		
	}
	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// The first load is treated as a refresh, so page 1 replaces anything the adapter holds.
		shouldClear = true;
		showProgressDialog("",this);
		getList();
	}

	@Override
	protected String initTitleText() {
		return "提现记录";
	}
	
	private void getList() {
		WithDrawRecordReq req = new WithDrawRecordReq();
		req.setShopId(shopId);
		req.setLimit(LIMIT);
		req.setPage(offset + "");
		config.getShopRecord("", req, new JalvadorAsyncResponseHandler() {

			@Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissProgressDialog();
				onRefreshSucess();
				// errerMsg and json are read after the base handler's onSuccess runs just above. A
				// non-blank errerMsg means the server reported an error. For a load-more, the page
				// counter steps back so the next pull asks for the same page again.
				if (null != errerMsg&&!errerMsg.trim().equals("")) {
					ToastUtil.showMessage(WithDrawRecordActivity.this, errerMsg);
					if(!shouldClear){
						offset--;
					}
					return;
				} else {
					WithDrawRecordResp resp = WithDrawRecordActivity.this.gson.fromJson(json,WithDrawRecordResp.class);
					if (null != resp) {
						WithdrawRecordInfo info = resp.getData();
						if(null!=info){
							if(shouldClear){
								adapter.clear();
							}
							ArrayList<WithDrawRecordItemInfo> list = info.lists;
							if(null!=list&&list.size()>0){
								adapter.add(list);
								// Load-more stays enabled only while the server's total count
								// exceeds the items held. For example, count 20 with 16 items
								// shown after two pages of 8 keeps it on; a third page bringing
								// the total to 20 turns it off.
								if(info.count>adapter.getCount()){
									listView.setPullLoadEnable(true);
								}else{
									listView.setPullLoadEnable(false);
								}
							}else if(shouldClear){
								showErrorView();
							}else{
								// 加载更多没有数据：保留已有记录
								listView.setPullLoadEnable(false);
							}
						}else{
							showErrorView();
						}
					}
				}
			}
			@Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissProgressDialog();
				onRefreshSucess();
				ToastUtil.showMessage(WithDrawRecordActivity.this, error.getMessage());
				// A failed refresh shows the no-data view. A failed load-more keeps the list and
				// undoes the page increment.
				if(shouldClear){
					showErrorView();
				}else{
					offset--;
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		shouldClear = true;
		offset = 1;
		getList();
		
	}

	@Override
	public void onLoadMore() {
		shouldClear = false;
		offset++;
		getList();
		
	}
	//刷新完成之后更新界面
	private void onRefreshSucess(){
		// Both indicators are stopped whichever one started the request, then the refresh time is
		// updated.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			onBackPressed();
		}
	}
	
	/**
	 * Hides the list, shows the no-data tip and empties the adapter.
	 */
	public void showErrorView(){
		listView.setVisibility(View.GONE);
		mNoDataTip.setVisibility(View.VISIBLE);
		adapter.clear();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
