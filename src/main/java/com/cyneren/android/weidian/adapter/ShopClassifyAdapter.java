/*
 * Shows each ShopClassifyItem's name in a one-TextView row, backed by the list passed in and kept
 * by reference; positions double as item ids.
 */
package com.cyneren.android.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.bean.ShopClassifyItem;

import java.util.List;

/**
 * 店铺分类列表
 */
public class ShopClassifyAdapter extends BaseAdapter {

	private List<ShopClassifyItem> items;

	private LayoutInflater inflater;

	public ShopClassifyAdapter(Context context, List<ShopClassifyItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its TextView cached in a ViewHolder stored as the view's tag,
		// and recycled rows skip findViewById by reading that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_classify_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.shop_classify_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still shows the previous name.
		holder.textViewName.setText(items.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView textViewName;
	}

}
