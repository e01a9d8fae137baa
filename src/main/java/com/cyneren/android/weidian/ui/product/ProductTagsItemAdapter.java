/*
 * Shows the name of each ShopTagInfo in a one-TextView row. The list is kept by reference, so
 * changes to it show up after notifyDataSetChanged.
 */
package com.cyneren.android.weidian.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

import java.util.ArrayList;

/**
 * 店铺已有的商品标签
 */
public class ProductTagsItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ShopTagInfo> infos;

	public ProductTagsItemAdapter(Context context, ArrayList<ShopTagInfo> infos) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and stores its ViewHolder as the tag; a recycled row gets the
		// holder back and only its text is rewritten.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.product_tags_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.product_tag_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name shows as empty text rather than failing.
		holder.itemName.setText(infos.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView itemName;
	}
}
