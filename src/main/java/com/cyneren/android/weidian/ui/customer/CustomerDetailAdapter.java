/*
 * Binds a customer's orders to list rows. It keeps the list given to the constructor and changes
 * it in place through addAll and clear, and each of those notifies the view. getView reuses rows
 * through a ViewHolder stored as the view tag, and fills each row with the order's source, status,
 * image, number, total price, item count and creation time.
 */
package com.cyneren.android.weidian.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AbstractAAdapter;
import com.cyneren.android.weidian.info.index.OrderItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 	会员详情适配器
 */
public class CustomerDetailAdapter extends AbstractAAdapter {

	private Context context;
	/**
	 * The caller's own list object, so changes through either reference are shared.
	 */
	private ArrayList<OrderItemInfo> infos;
	private LayoutInflater inflater;
	/**
	 * Date-and-time pattern used for each order's creation time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CustomerDetailAdapter(Context context,ArrayList<OrderItemInfo> infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the existing rows, which lets paged results accumulate.
	 */
	public void addAll(ArrayList<OrderItemInfo> datas) {
		infos.addAll(datas);
		notifyDataSetChanged();
	}

	public ArrayList<OrderItemInfo> getList() {
		return infos;
	}

	public void clear() {
		infos.clear();
		notifyDataSetChanged();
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
		// The row position doubles as the id, since orders carry no numeric id here.
		return position;
	}

	/**
	 * created_at is epoch seconds and is scaled by 1000L before formatting. For example, 60
	 * becomes 60000 ms, one minute after the epoch.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once into the holder. A recycled row
		// takes its holder from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_cutomer_detail_item, null);
			holder.textViewFromWhere = (TextView) convertView.findViewById(R.id.textView_fromWhere);
			holder.textViewOrderNumber = (TextView) convertView.findViewById(R.id.textView_orderId);
			holder.textViewStatus = (TextView) convertView.findViewById(R.id.textView_sellStatus);
			holder.textViewTotalFee = (TextView) convertView.findViewById(R.id.textView_totalPrice);
			holder.textViewCreatedAt = (TextView) convertView.findViewById(R.id.textView_createdAt);
			holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageView_itemImage);
			holder.textView_order_num = (TextView) convertView.findViewById(R.id.textView_order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemInfo dInfo = (OrderItemInfo) getItem(position);
		
		//来源
		if (dInfo.source.equals("md")) {
			// Source "md" shows the store label, and every other value shows the micro-shop label.
			holder.textViewFromWhere.setText("来自门店");
			
		}else{
			holder.textViewFromWhere.setText("来自微店");
		}
		
		//订单状态
		if(dInfo.show_status!= null && !dInfo.show_status.trim().equals("")){
			holder.textViewStatus.setText(dInfo.show_status);
		}else{
			// A blank or null status is set to empty text so that a recycled row does not keep the
			// previous order's status.
			holder.textViewStatus.setText("");
		}
		
		System.out.println(dInfo.img+".......");
		//商品图片
		mImageLoader.displayImage(dInfo.img, holder.imageViewHead, options);
		//订单号
		holder.textViewOrderNumber.setText(dInfo.trade_id);
		//总金额
		holder.textViewTotalFee.setText("￥" + dInfo.total_price);
		//商品数量
		holder.textView_order_num.setText("共"+dInfo.order_number+"件商品");
		//生成时间
		holder.textViewCreatedAt.setText(format.format(new Date(dInfo.created_at * 1000L)));
		return convertView;
	}

	/**
	 * Empty; clear() is the method that actually empties the list.
	 */
	@Override
	public void clearAll() {
		
	}

	class ViewHolder {
		TextView textViewFromWhere;		// 来自
		TextView textViewOrderNumber;	// 订单号
		TextView textViewStatus;		// 卖家状态
		TextView textViewTotalFee; 		// 总价格
		TextView textViewCreatedAt;		// 生成时间
		TextView textView_order_num;	// 商品数量
		ImageView imageViewHead;
	}

}
