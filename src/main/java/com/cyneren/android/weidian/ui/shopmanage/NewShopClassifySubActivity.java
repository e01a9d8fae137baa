/*
 * Shows the child categories of one shop category and saves the one the user taps as the shop's
 * category. The parent id arrives as the "cid" intent extra, and getShopClassify, called from
 * logic(), fetches its children and parses the "data" array into infos, the list the adapter
 * displays. A tap stores the chosen cid and a combined label in PreferenceUtil, then posts the new
 * cid through updateShopInformation. On a "success" status the screen finishes and sends the
 * "successClassify" broadcast. Pull-to-refresh and load-more are both switched off, so the list is
 * filled only by getShopClassify.
 */
package com.cyneren.android.weidian.ui.shopmanage;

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
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺分类设置下一级界面
 */
public class NewShopClassifySubActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = NewShopClassifySubActivity.class
			.getSimpleName();

	private ImageButton btnBack;
	private PreferenceUtil mPreference;
	private String shopId;

	private XListView listView;
	private ShopClassifyAdapter mAdapter;
	/**
	 * The adapter is given this same list instance, so getShopClassify adds items here and then
	 * calls notifyDataSetChanged for the list to show them.
	 */
	private ArrayList<ShopClassifyItem> infos = new ArrayList<ShopClassifyItem>();

	/**
	 * Prefix of the label stored as SUBNAME. initTitleText replaces it with the "name" intent
	 * extra.
	 */
	private String subName = "店铺分类";
	/**
	 * Parent category whose children are listed. It is read from the "cid" extra in findViews and
	 * falls back to 1 when the extra is absent.
	 */
	private int cid = 1;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopclassify);
	}

	@Override
	protected void findViews() {
		Intent mIntent = getIntent();
		cid = mIntent.getIntExtra("cid", 1);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		mPreference = new PreferenceUtil(activity);
		// The stored user id is the shop id sent with the update request.
		shopId = mPreference.getUserId();

		btnBack.setVisibility(View.VISIBLE);

		listView = (XListView) this.findViewById(R.id.listView);
		mAdapter = new ShopClassifyAdapter(activity, infos);
		listView.setAdapter(mAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is reduced by one before indexing infos, so position 1 selects
				// infos[0]. Both preferences are written before the request is sent, so they hold
				// the tapped choice even if the update fails. Example: subName "Clothing" and item
				// "Shirts" store "Clothing - Shirts".
				mPreference.setSSUBCID(infos.get(position - 1).getCid());
				mPreference.setSUBNAME(subName + " - "
						+ infos.get(position - 1).getName());
				// Sends the tapped child's cid, not the parent cid field.
				updateShopClassify(infos.get(position - 1).getCid());

			}
		});
	}

	/**
	 * The cid parameter shadows the field of the same name. The loading dialog shown here is
	 * dismissed on every path: no network, HTTP failure, or a parsed response.
	 */
	protected void updateShopClassify(int cid) {
		showLoadingDialog();
		ShopDetailInfo updateInfo = new ShopDetailInfo();
		updateInfo.cid = String.valueOf(cid);
		if (JalvadorUtil.isNetworkAvailable(NewShopClassifySubActivity.this)) {

			config.updateShopInformation("", shopId, updateInfo,
					new JalvadorAsyncResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dismissLoadingDialog();
							super.onSuccess(statusCode, headers, responseBody);
							try {
								// Only a JSON body whose "status" trims to "success" counts as
								// saved. Any other status, or a body that is not JSON, shows the
								// failure toast and keeps the screen open.
								JSONObject json = new JSONObject(this.json);
								String code = json.optString("status");
								if (code != null && code.trim().equals("success")) {
									ToastUtil.showMessage(
											NewShopClassifySubActivity.this,
											"店铺分类修改成功");
									finish();
									// finish() does not return from this method, so the broadcast
									// is still sent after the finish request.
									sendBroadcast(new Intent("successClassify"));
								} else {
									ToastUtil.showMessage(
											NewShopClassifySubActivity.this,
											"店铺分类修改失败");
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										NewShopClassifySubActivity.this,
										"店铺分类修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissLoadingDialog();
							ToastUtil.showMessage(
									NewShopClassifySubActivity.this, "店铺分类修改失败");
						}
					});
		} else {
			dismissLoadingDialog();
			ToastUtil.showMessage(NewShopClassifySubActivity.this,
					R.string.common_network_unavaiable);
		}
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
		Intent mIntent = getIntent();
		subName = mIntent.getStringExtra("name");
		return subName;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	/**
	 * 获取分类列表
	 */
	public void getShopClassify() {
		// Requests the children of the cid field. No loading dialog is shown and no network check
		// is made here, and onFailure only passes the call on to the base handler.
		config.getShopClassify("", String.valueOf(cid),
				new JalvadorAsyncResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Log.i(TAG, "获取店铺分类数据为：" + json);
						// A non-blank errerMsg on the handler is shown as a toast instead of
						// parsing the list.
						if (errerMsg == null || errerMsg.trim().equals("")) {

							try {
								JSONObject object = new JSONObject(json);
								JSONArray mArray = object.getJSONArray("data");
								Log.i(TAG, "获取店铺二级分类data数据为："
										+ mArray.length());
								// Each entry must carry id, cid, name, pcid, path, created_at and
								// archive with these types. A missing key or a wrong type throws
								// and ends the loop: items parsed before it stay in infos, but the
								// adapter is not notified.
								for (int i = 0; i < mArray.length(); i++) {
									ShopClassifyItem item = new ShopClassifyItem();

									JSONObject mObject = mArray
											.getJSONObject(i);
									item.setId(mObject.getInt("id"));
									item.setCid(mObject.getInt("cid"));
									item.setName(mObject.getString("name"));
									item.setPcid(mObject.getInt("pcid"));
									item.setPath(mObject.getString("path"));
									item.setCreated_at(mObject
											.getInt("created_at"));
									item.setArchive(mObject.getInt("archive"));
									infos.add(item);
								}

								mAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showMessage(
									NewShopClassifySubActivity.this, errerMsg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});

	}

}
