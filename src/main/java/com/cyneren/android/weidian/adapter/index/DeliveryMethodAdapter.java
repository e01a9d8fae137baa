/*
 * Lists delivery method strings from a fixed array, one TextView row each; the array index is both
 * the item id and the getItem lookup key.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

/**
 * 发货方式（快递 / 无需物流）
 */
public class DeliveryMethodAdapter extends BaseAdapter {

	private String[] methods;

	private LayoutInflater inflater;

	public DeliveryMethodAdapter(Context context, String[] methods) {
		this.methods = methods;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return methods.length;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws ArrayIndexOutOfBoundsException; the ListView only asks
		// for 0 to getCount() - 1.
		return methods[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View holder pattern: inflate and look up the TextView once per new row, then reuse it
		// through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delivery_method_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViewName.setText(methods[position]);
		return convertView;
	}

	class ViewHolder {
		TextView textViewName;
	}

}
