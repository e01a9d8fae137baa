/*
 * Binds a list of DevileryInfo to rows that show the name and, on the first row of each initial
 * letter, a letter header. getView asks getPositionForSection for the first index with that row's
 * letter and shows the header only when that index is the row itself. updateListView swaps the
 * whole list.
 */
package com.cyneren.android.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.info.index.DevileryInfo;

import java.util.List;

/**
 * 按拼音首字母分组的名称列表（物流公司、银行）
 */
public class PhoneBookListViewAdapter extends BaseAdapter {

	private List<DevileryInfo> list;

	private LayoutInflater inflater;

	public PhoneBookListViewAdapter(Context context, List<DevileryInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<DevileryInfo> list) {
		// Replaces the held reference without copying it, and makes the ListView rebuild its rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its two TextViews cached in a ViewHolder; a
		// recycled row reads the holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_book_item, null);
			holder = new ViewHolder();
			holder.textViewLetter = (TextView) convertView
					.findViewById(R.id.phone_book_letter);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.phone_book_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// sortLetters must be non-empty because its first char is read here and in
		// getPositionForSection. Example with letters A, A, B: rows 0 and 2 show A and B, and row
		// 1 hides its header.
		DevileryInfo info = list.get(position);
		// 该分组的第一项显示首字母
		if (position == getPositionForSection(info.getSortLetters().charAt(0))) {
			holder.textViewLetter.setVisibility(View.VISIBLE);
			holder.textViewLetter.setText(info.getSortLetters());
		} else {
			// Set explicitly because a recycled view may still show another row's header.
			holder.textViewLetter.setVisibility(View.GONE);
		}
		holder.textViewName.setText(info.name);
		return convertView;
	}

	/**
	 * 首字母第一次出现的位置，没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan, so each call costs O(n). Items should be sorted so that each letter's rows
		// sit together; the first match is then the head of its group.
		for (int i = 0; i < list.size(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView textViewLetter;
		TextView textViewName;
	}

}
