/*
 * Adapter for income detail rows. Each row shows a ￥-prefixed amount and a formatted timestamp for
 * one IncomeDetailItemInfo, and rows reuse their TextViews through a ViewHolder tag.
 */
package com.cyneren.android.weidian.ui.myincome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.ui.IncomeDetailItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 资金明细：金额和时间
 */
public class MyIncomeDetailItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IncomeDetailItemInfo> infos;

	/**
	 * One formatter per adapter, used only from getView. Its output is in the device's default
	 * time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MyIncomeDetailItemAdapter(Context context, ArrayList<IncomeDetailItemInfo> infos) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_income_detail_item, null);
			holder.itemAmount = (TextView) convertView.findViewById(R.id.income_amount);
			holder.itemDate = (TextView) convertView.findViewById(R.id.income_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IncomeDetailItemInfo info = infos.get(position);
		// amount is shown exactly as given, with only the ￥ sign added in front.
		holder.itemAmount.setText("￥" + info.amount);
		// created_at 为秒
		holder.itemDate.setText(format.format(new Date(Long.parseLong(info.created_at) * 1000L)));
		return convertView;
	}

	class ViewHolder {
		TextView itemAmount;
		TextView itemDate;
	}
}
