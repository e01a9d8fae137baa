/*
 * Shows a pull-to-refresh, pageable list of income records for the stored user id. onRefresh and
 * onLoadMore adjust the paging fields and set shouldClear before calling getMyIncomeDetail.
 * getMyIncomeDetail sends a GET request with shop_id, limit and page. Its callbacks share those
 * fields: a success either replaces or extends listItems, which the adapter reads, and toggles
 * load-more. A failure rolls back a load-more's page step. Both callbacks first stop the
 * indicators through onRefreshSuccess.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.ui.IncomeDetailItemInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.widget.EmptyLayout;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入明细
 */
public class MyIncomeDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private static String TAG = MyIncomeDetailActivity.class.getSimpleName();
	private XListView mListView;
	private MyIncomeDetailItemAdapter adapter;
	private ArrayList<IncomeDetailItemInfo> listItems = new ArrayList<IncomeDetailItemInfo>();
	public int offset = 0;
	private PreferenceUtil mPreference;
	private ImageButton btnBack;
	private EmptyLayout mEmptyLayout;
	private String shopId = "";

	/**
	 * True while the pending request is a pull-to-refresh. The success handler then clears the
	 * list before adding items, and the failure handler leaves page unchanged.
	 */
	private boolean shouldClear = false;

	private String limit = "10";
	/**
	 * Page number sent with each request; it starts at 1 and onRefresh resets it to 1.
	 */
	private int page = 1;

	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_myincomedetail);
		mPreference = new PreferenceUtil(MyIncomeDetailActivity.this);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// The same type is restored when the empty layout is tapped. Type 3 is set instead when
		// the server reports a non-success status.
		mEmptyLayout.setErrorType(4);
		mEmptyLayout.setErrorImg(R.drawable.no_order);
		mEmptyLayout.setErrorMessage("还没有相关订单");
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(4);
			}
		});
		mListView = (XListView) findViewById(R.id.xlistview);
		adapter = new MyIncomeDetailItemAdapter(this, listItems);
		// Load-more stays off until a successful response leaves at least 10 items in the list.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Read once here, so every request sends the user id that was stored when the screen was
		// built.
		shopId = mPreference.getUserId();
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		getMyIncomeDetail();
	}

	@Override
	protected String initTitleText() {
		return "资金明细";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page of 10, so a successful refresh replaces the list instead
		// of adding to it.
		offset = 0;
		page = 1;
		limit = "10";
		shouldClear = true;
		getMyIncomeDetail();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before sending. For example, page 1 becomes 2, and if that
		// request fails the failure handler sets it back to 1.
		page = page + 1;
		offset = offset + 8;
		shouldClear = false;
		getMyIncomeDetail();
	}

	/**
	 * Called from both callbacks, so the dialog and both pull indicators are cleared, and the
	 * refresh time updated, whether or not the request succeeded.
	 */
	private void onRefreshSuccess() {
		dismissProgressDialog();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Current local time as year-month-day hour:minute:second on a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getMyIncomeDetail() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String url = "https://manager.sandbox.example/index.php/openapi/income/capital_list";
		// In this API mode the client credential parameters are added, and the request goes to the
		// configured server's path instead of the fixed default URL.
		if (HttpConfig.isApiVersionType) {
			params.addQueryStringParameter("client_id",
					"YOUR_CLIENT_ID");
			params.addQueryStringParameter("client_secret",
					"YOUR_CLIENT_SECRET");
			url = HttpConfig
					.getServerUrl() + "/manager/income/capital_list";
		}
		params.addQueryStringParameter("shop_id", shopId);// 账户id
		params.addQueryStringParameter("limit", limit);// 取多少条记录
		params.addQueryStringParameter("page", String.valueOf(page));// 第几页

		LeeLogUtil.i(TAG, "资金明细URL:" + url);
		LeeLogUtil.i(TAG, "资金明细接口参数为：" + "shop_id=" + shopId + ", limit="
				+ limit + ", page=" + page);

		showProgressDialog("", activity);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						onRefreshSuccess();
						// Only a failed load-more is undone, so the next pull asks for the same
						// page again; a failed refresh keeps page at 1.
						if (!shouldClear) {
							page = page - 1;
							offset = offset - 8;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onRefreshSuccess();
						LeeLogUtil.i(TAG, "获取到的请求数据:" + responseInfo.result);
						// Clearing happens before parsing, so a refresh whose body fails to parse
						// leaves the list empty.
						if (shouldClear) {
							listItems.clear();
							adapter.notifyDataSetChanged();
						}
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
						
						// Any status other than "success" shows the empty layout and adds nothing.
						if (obj.optString("status").equals("success")) {
							JSONArray jsonArray = obj.optJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								IncomeDetailItemInfo info = gson.fromJson(
										jsonArray.get(i).toString(),
										IncomeDetailItemInfo.class);
								listItems.add(info);
							}
							LeeLogUtil.i(TAG, "订单数据为：" + listItems.size());
							adapter.notifyDataSetChanged();
							// The check uses the total list size, not the page size. A first page
							// of 7 items turns load-more off, and once the list holds 10 or more
							// it stays on until a load-more returns an empty page.
							if (listItems.size() < 10) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							if (!shouldClear) {
								// An empty page from a load-more turns load-more off even when the
								// list already holds 10 or more items.
								if (jsonArray.length() == 0) {
									mListView.setPullLoadEnable(false);
								}
							}
						} else {
							mEmptyLayout.setErrorType(3);
							mEmptyLayout.setErrorImg(R.drawable.no_order);
							mEmptyLayout.setErrorMessage("还没有相关订单");
						}
						} catch (JSONException e) {
							// A malformed body is only printed; the indicators were already
							// stopped, so the list keeps whatever it held at that point.
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
