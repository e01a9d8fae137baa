/*
 * Lists the child categories of the cid passed in its intent and records the tapped one in
 * preferences. It saves the child's cid and a label of the form "parent - child", finishes, and
 * sends the "successShop" broadcast that also closes ShopClassifyActivity. The parent name comes
 * from the "name" extra, read in initTitleText.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.ShopClassifyAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.bean.ShopClassifyItem;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.PreferenceUtil;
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
public class ShopClassifySubActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = ShopClassifySubActivity.class.getSimpleName();

	private ImageButton btnBack; // 退出
	private XListView listView;

	private ArrayList<ShopClassifyItem> infos = new ArrayList<ShopClassifyItem>();
	private ShopClassifyAdapter mAdapter;
	private PreferenceUtil mPreference;
	/**
	 * Default parent label, used both as the title and as the prefix of the saved label when no
	 * "name" extra is given.
	 */
	private String subName = "店铺分类";
	/**
	 * Category whose children are requested; it falls back to 1 when the intent carries no "cid"
	 * extra.
	 */
	private int cid = 1;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopclassify);
	}

	@Override
	protected void findViews() {
		// getShopClassify reads cid, so the intent value takes effect only if findViews runs
		// before logic.
		cid = getIntent().getIntExtra("cid", 1);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		mPreference = new PreferenceUtil(activity);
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
				// Stores the chosen row's cid and a label such as "parentName - childName"; with
				// no "name" extra the prefix is "店铺分类".
				mPreference.setSSUBCID(infos.get(position - 1).getCid());
				mPreference.setSUBNAME(subName + " - "
						+ infos.get(position - 1).getName());
				finish();
				// The broadcast goes out after finish() is requested, and ShopClassifyActivity's
				// receiver closes that screen too.
				Intent intent = new Intent("successShop");
				sendBroadcast(intent);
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
		// subName also serves as the prefix of the stored label; a "name" extra replaces its default value here.
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			subName = name;
		}
		return subName;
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
		// Results are appended to infos without clearing it, and the tap handler reads rows at
		// position - 1.
		config.getShopClassify("", String.valueOf(cid),
				new JalvadorAsyncResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Log.i(TAG, "获取店铺分类数据为：" + json);
						if (errerMsg != null && !errerMsg.trim().equals("")) {
							ToastUtil.showMessage(ShopClassifySubActivity.this, errerMsg);
						} else {
							try {
								// A JSONException from a missing key skips notifyDataSetChanged,
								// leaving any items already parsed in infos but not yet shown.
								JSONArray mArray = new JSONObject(json)
										.getJSONArray("data");
								Log.i(TAG, "获取店铺二级分类data数据为："
										+ mArray.length());
								for (int i = 0; i < mArray.length(); i++) {
									ShopClassifyItem item = new ShopClassifyItem();
									JSONObject object = mArray.getJSONObject(i);
									item.setId(object.getInt("id"));
									item.setCid(object.getInt("cid"));
									item.setName(object.getString("name"));
									item.setPcid(object.getInt("pcid"));
									item.setPath(object.getString("path"));
									item.setCreated_at(object
											.getInt("created_at"));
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
						// Failures only delegate to the base handler; nothing is shown and the
						// list stays as it was.
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

}
