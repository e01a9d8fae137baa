/*
 * Lists the top-level shop categories fetched from the server and opens ShopClassifySubActivity
 * for the tapped one, passing its name and cid. A receiver registered in initContext listens for
 * the "successShop" broadcast, which ShopClassifySubActivity sends after a pick, and finishes this
 * screen so both screens close together. The receiver is unregistered in onDestroy.
 */
package com.cyneren.android.weidian.activity.setting;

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
 * 店铺分类
 *
 */
public class ShopClassifyActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = ShopClassifyActivity.class.getSimpleName();

	private ImageButton btnBack; // 退出
	private XListView listView;

	/**
	 * Shared with mAdapter; it is only ever appended to, so every successful response adds its
	 * rows to those already shown.
	 */
	private ArrayList<ShopClassifyItem> infos = new ArrayList<ShopClassifyItem>();
	private ShopClassifyAdapter mAdapter;
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopclassify);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("successShop");
		// Paired with unregisterReceiver in onDestroy; the receiver stays active while this screen
		// sits below ShopClassifySubActivity.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listView);
		mAdapter = new ShopClassifyAdapter(activity, infos);
		listView.setAdapter(mAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are read at position - 1, so tapping position 1 uses infos.get(0); a
				// position of 0 would give index -1 and throw.
				Log.i(TAG, "获取选中的值为：" + position
						+ ","
						+ infos.get(position - 1).getName());
				Intent mIntent = new Intent(activity, ShopClassifySubActivity.class);
				mIntent.putExtra("name", infos.get(position - 1).getName());
				mIntent.putExtra("cid", infos.get(position - 1).getCid());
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

	/**
	 * 获取店铺分类目录
	 */
	public void getShopClassify() {
		// The "1" is passed as the category id, the same value ShopClassifySubActivity uses when
		// no cid extra is given.
		config.getShopClassify("", "1", new JalvadorAsyncResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The json and errerMsg fields are read only after super.onSuccess has run.
				Log.i(TAG, "获取店铺分类数据为：" + json);
				if (errerMsg != null && !errerMsg.trim().equals("")) {
					ToastUtil.showMessage(ShopClassifyActivity.this, errerMsg);
				} else {
					try {
						// A missing "data" array or any missing or mistyped field throws
						// JSONException and stops the loop. Items added before that stay in infos,
						// but the adapter is not notified of them.
						JSONArray mArray = new JSONObject(json)
								.getJSONArray("data");
						Log.i(TAG, "获取店铺分类data数据为：" + mArray.length());
						for (int i = 0; i < mArray.length(); i++) {
							ShopClassifyItem item = new ShopClassifyItem();
							JSONObject object = mArray.getJSONObject(i);
							item.setId(object.getInt("id"));
							item.setCid(object.getInt("cid"));
							item.setName(object.getString("name"));
							item.setPcid(object.getInt("pcid"));
							item.setPath(object.getString("path"));
							item.setCreated_at(object.getInt("created_at"));
							item.setArchive(object.getInt("archive"));
							infos.add(item);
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
				// Failures only delegate to the base handler, so the list stays empty and no
				// message is shown from here.
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("successShop".equals(intent.getAction())) {
					finish();
				}
			}
		}
	}
}
