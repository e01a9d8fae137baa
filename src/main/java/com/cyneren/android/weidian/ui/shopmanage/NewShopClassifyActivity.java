/*
 * Shows the top-level shop categories fetched from the server in a list and opens
 * NewShopClassifySubActivity for the tapped category, passing its name and cid. The list is loaded
 * once in logic by appending each parsed entry to infos, which the adapter shares. A receiver
 * registered in initContext and unregistered in onDestroy closes this screen when a
 * successClassify broadcast arrives, so another screen can dismiss it.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.ShopClassifyAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.bean.ShopClassifyItem;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小店分类
 */
public class NewShopClassifyActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = NewShopClassifyActivity.class
			.getSimpleName();
	private ShopClassifyAdapter mAdapter;
	private ImageButton btnBack;
	/**
	 * Backing list shared with mAdapter; it is filled in place, so notifyDataSetChanged shows the
	 * new rows.
	 */
	private ArrayList<ShopClassifyItem> infos = new ArrayList<ShopClassifyItem>();
	/**
	 * Created with the activity so that onDestroy unregisters the same instance that was
	 * registered.
	 */
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	private XListView listView;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopclassify);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("successClassify");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listView);
		mAdapter = new ShopClassifyAdapter(activity, infos);
		listView.setAdapter(mAdapter);
		// Pull-to-refresh and load-more are both off, so the list shows a single load.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带头部视图，位置需减一
				Log.i(TAG, "获取选中的值为：" + position+","+infos.get(position-1).getName());
				// The first data row arrives as position 1 and reads infos.get(0).
				Intent mIntent=new Intent(activity,NewShopClassifySubActivity.class);
				mIntent.putExtra("name", infos.get(position-1).getName());
				mIntent.putExtra("cid", infos.get(position-1).getCid());
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		getShopClassify();
	}

	@Override
	protected String initTitleText() {
		return "店铺分类";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}
	
	public void getShopClassify() {
		// The second argument is 1. The reply is read as a data array of category objects.
		config.getShopClassify("", "1", new JalvadorAsyncResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Log.i(TAG, "获取店铺分类数据为："+json);
                // errerMsg comes from the base handler; when it is not blank it is shown and the
                // body is not parsed.
                if(errerMsg!=null&&!errerMsg.trim().equals("")){
                	ToastUtil.showMessage(NewShopClassifyActivity.this, errerMsg);
                }
                else
                {
                	try {
    					JSONObject mJsonObject=new JSONObject(json);
    					// getJSONArray and the get calls throw on a missing key or wrong type,
    					// which stops the loop. Entries parsed before that stay in infos, but the
    					// adapter is not notified.
    					JSONArray mArray=mJsonObject.getJSONArray("data");
    					Log.i(TAG, "获取店铺分类data数据为："+mArray.length());
    					for (int i = 0; i < mArray.length(); i++) {
    						ShopClassifyItem info = new ShopClassifyItem();
    						JSONObject object=mArray.getJSONObject(i);
    						info.setId(object.getInt("id"));
    						info.setCid(object.getInt("cid"));
    						info.setName(object.getString("name"));
    						info.setPcid(object.getInt("pcid"));
    						info.setPath(object.getString("path"));
    						info.setCreated_at(object.getInt("created_at"));
    						info.setArchive(object.getInt("archive"));
    						infos.add(info);
    					}
    					mAdapter.notifyDataSetChanged();
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request runs only the base handler and leaves the list empty.
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initContext; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(receiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the activity only for the successClassify action it was registered for.
			if (intent != null) {
				String action = intent.getAction();
				if ("successClassify".equals(action)) {
					NewShopClassifyActivity.this.finish();
				}
			}
		}
	}

}
