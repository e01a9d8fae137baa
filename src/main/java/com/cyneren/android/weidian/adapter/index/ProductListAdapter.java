/*
 * Backs a list of a shop's products, drawing each one's image, title, stock, creation date, sales
 * and price, with a check box that shows only in edit mode. Each ProductInfo carries its own check
 * flag; checkAll sets every flag and redraws, while a single toggle flips one flag and only
 * notifies the OnListRefreshListener. The list is the caller's own, changed in place by addAll and
 * clear and returned as is by getList.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AbstractAAdapter;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.widget.OnListRefreshListener;
import com.cyneren.android.weidian.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductListAdapter extends AbstractAAdapter {

	private Context context;

	private ArrayList<ProductInfo> infos;

	private LayoutInflater inflater;

	/**
	 * Date-only pattern for the creation date on each row.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Public, so it can be written directly, but only setEditMode also redraws the rows.
	 */
	public boolean isEditMode = false;

	private XListView listView;

	private OnListRefreshListener mListener;

	private String shopId;

	private boolean isCheckAll;

	public ProductListAdapter(Context context, ArrayList<ProductInfo> lists,
			String shopId) {

		this.context = context;
		this.infos = lists;
		this.shopId = shopId;
		inflater = LayoutInflater.from(context);
	}

	public void setListView(XListView listView) {
		this.listView = listView;

	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		this.notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setOnItemBtnClickListener(OnListRefreshListener listener) {
		this.mListener = listener;
	}

	/**
	 * Sets every item's flag to the same value, records it and redraws; an empty list only records
	 * the flag.
	 */
	public void checkAll(boolean isCheckAll) {
		this.isCheckAll = isCheckAll;
		for (ProductInfo info : infos) {
			info.setCheck(this.isCheckAll);
		}
		this.notifyDataSetChanged();

	}

	public boolean isCheckAll() {
		return isCheckAll;
	}

	/**
	 * Records the flag alone, without touching any item or redrawing, unlike checkAll.
	 */
	public void setCheckAll(boolean isCheckAll) {
		this.isCheckAll = isCheckAll;
	}

	/**
	 * Flips one item's check flag and tells the listener, without redrawing.
	 */
	public void checkPosition(int position) {
		ProductInfo info = infos.get(position);

		System.out.println("----info:" + info.isChecked);
		info.setCheck(!info.isCheck());

		if (mListener != null) {
			mListener.onListRefresh();
		}
	}

	public void addAll(ArrayList<ProductInfo> infos) {
		this.infos.addAll(infos);
		this.notifyDataSetChanged();
	}

	public ArrayList<ProductInfo> getList() {

		return infos;
	}

	public void clear() {

		this.infos.clear();
		this.notifyDataSetChanged();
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
		// Rows are inflated and their views looked up only when no recycled view is given;
		// recycled rows supply them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.new_adapter_myproduct_list_item, null);

			holder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageView_head);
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
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(infos.get(position).img,
				holder.imageViewHead, options);
		holder.textViewTitle.setText(infos.get(position).title);

		if (infos.get(position).quantity_setting == 0) {
			holder.textViewCount.setText("不限库存");
		} else {
			holder.textViewCount.setText("库存：" + infos.get(position).quantity);
		}
		// created_at counts seconds; the long literal turns it into milliseconds in long
		// arithmetic, e.g. 86400 becomes 86400000, one day after the epoch, then formatted in the
		// default time zone.
		holder.textView_time.setText(format.format(new Date(
				infos.get(position).created_at * 1000l)));
		holder.textViewSell.setText("销量：" + infos.get(position).sell_count);
		holder.textViewPrice.setText("￥" + infos.get(position).price);

		// The checked state is restored from the model on every bind, even while the box is
		// hidden, so recycled rows don't keep another item's state.
		holder.checkBox.setChecked(infos.get(position).isCheck());
		if (isEditMode) {

			holder.checkBox.setVisibility(View.VISIBLE);
		} else {

			holder.checkBox.setVisibility(View.GONE);
		}

		// The position is stored in the tag as an Integer.
		holder.checkBox.setTag(position);

		// A new listener per bind captures this position; the CheckBox has already toggled itself
		// when clicked, so only the model is flipped and the listener notified.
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
		TextView textView_time;
		CheckBox checkBox;
	}
}
