/*
 * Lists withdrawal records, each row showing the amount, a status label, the payout channel with
 * its icon, the account number and the update time. The status and type strings choose which label
 * and icon appear, and update_time arrives as a string of seconds that is parsed and formatted.
 * The record list is the caller's own and is changed in place by add and clear, and recycled rows
 * are rebound through a ViewHolder kept in the tag.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AbstractAAdapter;
import com.cyneren.android.weidian.info.setting.WithDrawRecordItemInfo;
import com.cyneren.android.weidian.util.LeeAppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WithDrawItemAdapter extends AbstractAAdapter {

	private Context context;

	private ArrayList<WithDrawRecordItemInfo> lists;

	private LayoutInflater inflater;

	/**
	 * Full date and time pattern for the update time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public WithDrawItemAdapter(Context context,
			ArrayList<WithDrawRecordItemInfo> lists) {

		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);

	}

	public void add(ArrayList<WithDrawRecordItemInfo> infos) {

		this.lists.addAll(infos);
		this.notifyDataSetChanged();
	}

	public ArrayList<WithDrawRecordItemInfo> getList() {

		return lists;

	}

	public void clear() {

		this.lists.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_withdraw_record_item2, null);
			holder = new ViewHolder();
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textView_updateTime);
			holder.textViewAmount = (TextView) convertView
					.findViewById(R.id.textView_withdrawAmount);
			holder.textViewStatus = (TextView) convertView
					.findViewById(R.id.textView_withdrawStatus);
			holder.withdrawBank = (TextView) convertView
					.findViewById(R.id.withdrawBank);
			holder.withdrawAccount = (TextView) convertView
					.findViewById(R.id.withdrawAccount);
			holder.withdrawImg = (ImageView) convertView
					.findViewById(R.id.withdrawImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewAmount.setText("￥" + lists.get(position).amount);

		// status must be non-null since equals is called on it; pending, checked and unusual share
		// the in-progress label, and any other value leaves the text as the recycled row last had
		// it.
		String itemStatus = lists.get(position).status;// 状态进度

		if (itemStatus.equals("pending") || itemStatus.equals("checked")
				|| itemStatus.equals("unusual")) {

			holder.textViewStatus.setText(Html
					.fromHtml("<font color='#ADADAD'>提现中...</font>"));

		} else if (itemStatus.equals("success")) {
			holder.textViewStatus.setText(Html
					.fromHtml("<font color='#898989'>提现成功</font>"));
		} else if (itemStatus.equals("fail")) {
			holder.textViewStatus.setText(Html
					.fromHtml("<font color='#ff0000'>提现失败</font>"));
		}
		// type must be non-null too; the alipay types show a fixed name and the alipay icon, the
		// bank types show the record's bank name and the bank icon, each with a personal or
		// company suffix matching the type; an unknown type sets neither.
		if (lists.get(position).type.equals("personal_alipay")) {
			holder.withdrawBank.setText("支付宝" + "(个人)");
			holder.withdrawImg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.alipay));
		} else if (lists.get(position).type.equals("personal_bank")) {
			holder.withdrawBank.setText(lists.get(position).bank + "(个人)");
			holder.withdrawImg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bank));
		} else if (lists.get(position).type.equals("company_alipay")) {
			holder.withdrawBank.setText("支付宝" + "(企业)");
			holder.withdrawImg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.alipay));
		} else if (lists.get(position).type.equals("company_bank")) {
			holder.withdrawBank.setText(lists.get(position).bank + "(企业)");
			holder.withdrawImg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bank));
		}

		// The account number is shown only in the form returned by LeeAppUtil.convertHideNum.
		holder.withdrawAccount.setText(LeeAppUtil
				.convertHideNum(lists.get(position).num));
		// Long.parseLong throws NumberFormatException for a null or non-numeric update_time; a
		// valid value such as "3600" becomes 3600000 ms, one hour after the epoch.
		long times = Long.parseLong(lists.get(position).update_time) * 1000l;
		String update_time = format.format(new Date(times));
		holder.textViewTime.setText(update_time);
		return convertView;
	}

	@Override
	public void clearAll() {

	}

	class ViewHolder {
		TextView textViewTime;
		TextView textViewAmount;
		TextView textViewStatus;
		TextView withdrawAccount;
		TextView withdrawBank;
		ImageView withdrawImg;
	}

}
