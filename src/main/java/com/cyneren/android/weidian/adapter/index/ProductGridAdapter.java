/*
 * Backs a grid of a shop's products, drawing each one's image, title, price, sales and stock, with
 * a check box for edit mode and a per-item operation layout holding edit and delete buttons. Check
 * state and operation-layout visibility live on each ProductInfo, so getView redraws both from the
 * model every time a row is bound. The list is the caller's own, changed in place by addAll,
 * clear, checkAll and a confirmed delete. Deleting asks for confirmation through TipsDialog, sends
 * the product id with shopId to HttpConfig.deleteProducts, and on a success status removes the
 * item and calls the OnListRefreshListener.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AbstractAAdapter;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.OnListRefreshListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGridAdapter extends AbstractAAdapter {

	private Context context;

	private ArrayList<ProductInfo> infos;

	private LayoutInflater inflater;

	private OnListRefreshListener mListener;

	/**
	 * Shop id sent with every delete request.
	 */
	private String shopId;

	private boolean isEditMode = false;

	/**
	 * Last value passed to checkAll; toggling single items does not change it.
	 */
	private boolean isCheckAll;

	public ProductGridAdapter(Context context, ArrayList<ProductInfo> lists,
			String shopId) {

		this.context = context;
		this.infos = lists;
		inflater = LayoutInflater.from(context);
		this.shopId = shopId;
	}

	public boolean isCheckAll() {
		return isCheckAll;
	}

	/**
	 * Sets the operation-layout flag on one item and redraws, so getView shows or hides that row's
	 * buttons.
	 */
	public void setShowOperateLayout(boolean isShowOperateLayout, int position) {
		infos.get(position).setShowOpreateLayout(isShowOperateLayout);
		notifyDataSetChanged();
	}

	public void setOnItemBtnClickListener(OnListRefreshListener listener) {
		this.mListener = listener;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		this.notifyDataSetChanged();
	}

	public void clear() {

		this.infos.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Sets every item's flag to the same value and redraws; on an empty list only the flag is
	 * recorded.
	 */
	public void checkAll(boolean isCheck) {
		isCheckAll = isCheck;
		for (ProductInfo info : infos) {
			info.setCheck(isCheckAll);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Flips one item's check flag without redrawing; only the listener, if set, is told.
	 */
	public void checkPosition(int position) {
		ProductInfo info = infos.get(position);
		info.setCheck(!info.isCheck());

		if (mListener != null) {
			mListener.onListRefresh();
		}
	}

	public void addAll(ArrayList<ProductInfo> lists) {
		this.infos.addAll(lists);
		this.notifyDataSetChanged();
	}

	public ArrayList<ProductInfo> getList() {

		return infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_my_product_grid_item, null);
			holder = new ViewHolder();
			holder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.opreateLayout = (LinearLayout) convertView
					.findViewById(R.id.operate_layout);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.textView_title);
			holder.textViewPrice = (TextView) convertView
					.findViewById(R.id.textView_price);
			holder.textViewSell = (TextView) convertView
					.findViewById(R.id.textView_sell);
			holder.textViewCount = (TextView) convertView
					.findViewById(R.id.textView_count);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);

			holder.btnDelete = (TextView) convertView
					.findViewById(R.id.btnDelete);
			holder.btnEdit = (TextView) convertView.findViewById(R.id.btnEdit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The box appears only in edit mode, but its checked state is restored from the model on
		// every bind, since a recycled row may still show another item's state.
		if (isEditMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		} 

		holder.checkBox.setChecked(infos.get(position).isCheck());
		
		// A new listener is attached on every bind so it captures this call's position, and a
		// recycled row never toggles the item it showed before. Clicking a CheckBox has already
		// flipped its visible state, so only the model is flipped here and no redraw is asked for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ProductInfo info = infos.get(position);
				info.setCheck(!info.isCheck());

				if (mListener != null) {
					mListener.onListRefresh();
				}

			}
		});

		holder.btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is sent unless the user confirms in the dialog; cancelling only shows a
				// toast.
				TipsDialog.showSelectDialog(context, "温馨提示", "您确定删除该商品", new TipsDialog.DialogClickListener() {

					@Override
					public void confirm() {

						ArrayList<String> pIds = new ArrayList<String>();
						// The product object is captured now so the later removal targets that
						// item by identity, not whatever sits at this position once the response
						// arrives.
						final ProductInfo product = infos.get(position);
						pIds.add(product.product_id);
						HttpConfig.getInstance(context).deleteProducts(context,
								"", shopId, pIds,
								new JalvadorAsyncResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										super.onSuccess(statusCode, headers, responseBody);

										try {
											JSONObject obj = new JSONObject(
													new String(responseBody));

											// optString yields an empty string for a missing
											// status, so only a status equal to "success" in any
											// letter case removes the item; other replies and JSON
											// errors leave the list unchanged.
											if (obj.optString("status")
													.equalsIgnoreCase("success")) {
												ToastUtil.showMessage(context,
														"删除成功");

												// The adapter is not redrawn here; the listener call
												// below is the only notice that the list shrank.
												infos.remove(product);

												if (mListener != null) {
													mListener
															.onListRefresh();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										super.onFailure(statusCode, headers, responseBody, error);
									}
								});
					}

					@Override
					public void cancel() {
						ToastUtil.showMessage(context, "取消删除");
					}
				});

			}
		});

		// The position is stored in the tag as a String.
		holder.checkBox.setTag(position + "");
		holder.textViewTitle.setText(infos.get(position).title);

		// A quantity_setting of 0 shows a fixed label instead of a count; any other value shows
		// the quantity after the stock label, e.g. 5 is shown as that label followed by 5.
		if (infos.get(position).quantity_setting == 0) {
			holder.textViewCount.setText("不限库存");
		} else {
			holder.textViewCount.setText("库存：" + infos.get(position).quantity);
		}
		holder.textViewSell.setText("销量：" + infos.get(position).sell_count);
		holder.textViewPrice.setText("￥" + infos.get(position).price);

		// The image loads through the inherited mImageLoader with opts4PictureComponents, wrapped
		// in an ImageViewAware for this row's image view.
		mImageLoader.displayImage(infos.get(position).img,
				new ImageViewAware(holder.imageViewHead),
				opts4PictureComponents);

		boolean isShowOperate = infos.get(position).isShowOpreateLayout();
		
		holder.opreateLayout.setVisibility(isShowOperate?View.VISIBLE:View.GONE);

		return convertView;
	}

	@Override
	public void clearAll() {

	}

	class ViewHolder {
		ImageView imageViewHead;
		TextView textViewTitle;
		TextView textViewPrice;
		TextView textViewSell;
		TextView textViewCount;
		CheckBox checkBox;

		LinearLayout opreateLayout;

		TextView btnEdit;
		TextView btnDelete;

	}
}
