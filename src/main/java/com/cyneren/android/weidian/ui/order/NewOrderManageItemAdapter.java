/*
 * Supplies rows for a list of order summaries. The constructor keeps the caller's list itself, and
 * addAll and clear change that list and then call notifyDataSetChanged so the list view redraws.
 * getView reuses recycled rows through a ViewHolder stored as the view tag, and writes the same
 * order data into two parallel sets of widgets in each row.
 */
package com.cyneren.android.weidian.ui.order;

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

public class NewOrderManageItemAdapter extends AbstractAAdapter {

    /**
     * The same list object the caller passed in, so changes the caller makes to it also show up
     * here.
     */
    private ArrayList<OrderItemInfo> infos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Second precision, unlike the minute-level format used on the detail screen.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewOrderManageItemAdapter(Context context, ArrayList<OrderItemInfo> infos) {
        super();
        this.context = context;
        this.infos = infos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing rows instead of replacing them; call clear first to replace the
     * contents.
     */
    public void addAll(ArrayList<OrderItemInfo> list) {
        this.infos.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<OrderItemInfo> getList() {
        return infos;
    }

    public void clear() {
        this.infos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        // Rows are recycled. Status and address are blanked when missing, so a reused row does not
        // show the previous order's values.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.new_adapter_ordermanage_item, null);
            holder.textViewFromWhere = (TextView) view.findViewById(R.id.textView_fromWhere);
            holder.textViewOrderNumber = (TextView) view.findViewById(R.id.textView_orderId);
            holder.textViewStatus = (TextView) view.findViewById(R.id.textView_sellStatus);
            holder.textViewTotalFee = (TextView) view.findViewById(R.id.textView_totalPrice);
            holder.textViewCreatedAt = (TextView) view.findViewById(R.id.textView_createdAt);
            holder.imageViewHead = (ImageView) view.findViewById(R.id.imageView_itemImage);
            holder.orderItemImg = (ImageView) view.findViewById(R.id.orderItemImg);
            holder.orderItemTime = (TextView) view.findViewById(R.id.orderItemTime);
            holder.orderItemFrom = (TextView) view.findViewById(R.id.orderItemFrom);
            holder.orderItemPrice = (TextView) view.findViewById(R.id.orderItemPrice);
            holder.orderItemBuyer = (TextView) view.findViewById(R.id.orderItemBuyer);
            holder.orderItemPhone = (TextView) view.findViewById(R.id.orderItemPhone);
            holder.orderItemAddress = (TextView) view.findViewById(R.id.orderItemAddress);
            holder.orderItemNum = (TextView) view.findViewById(R.id.orderItemNum);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }
        OrderItemInfo dInfo = (OrderItemInfo) getItem(i);

        // Exact, case-sensitive match here, while the detail screen compares the source ignoring
        // case.
        if (dInfo.source.equals("md") ) {
            holder.textViewFromWhere.setText("来自门店");
            holder.orderItemFrom.setText("门店");
        } else {
            holder.textViewFromWhere.setText("来自微店");
            holder.orderItemFrom.setText("微店");
        }
        if (dInfo.show_status != null && !dInfo.show_status.trim().equals("")) {
            holder.textViewStatus.setText(dInfo.show_status);
        } else {
            holder.textViewStatus.setText("");
        }

        // Both image views load the same order image URL through the image loader and options that
        // the base adapter provides.
        mImageLoader.displayImage(dInfo.img, holder.imageViewHead, options);
        mImageLoader.displayImage(dInfo.img, holder.orderItemImg, options);
        holder.textViewOrderNumber.setText(dInfo.trade_id);
        holder.textViewTotalFee.setText("￥" + dInfo.total_price);
        holder.orderItemPrice.setText("￥" + dInfo.total_price);
        if (dInfo.address != null) {
            holder.orderItemBuyer.setText(dInfo.address.name);
            holder.orderItemPhone.setText(dInfo.address.mobile);
            // Province, city and district are joined with dashes; e.g. "A", "B", "C" becomes
            // "A-B-C".
            holder.orderItemAddress.setText(dInfo.address.province + "-" + dInfo.address.city + "-" +
                dInfo.address.district);
        } else {
            holder.orderItemBuyer.setText("");
            holder.orderItemPhone.setText("");
            holder.orderItemAddress.setText("");
        }
        // order_number is shown as the item count, e.g. 3 becomes "共3件商品".
        holder.orderItemNum.setText("共" + dInfo.order_number + "件商品");

        // created_at is in seconds and is multiplied by 1000 for Date, the same conversion the
        // detail screen uses.
        holder.textViewCreatedAt.setText(
            format.format(new Date(dInfo.created_at * 1000L)));
        holder.orderItemTime.setText(
            format.format(new Date(dInfo.created_at * 1000L)));

        return view;
    }

    class ViewHolder {

        TextView textViewFromWhere;
        TextView textViewOrderNumber;
        TextView textViewStatus;
        TextView textViewTotalFee;
        TextView textViewCreatedAt;
        ImageView imageViewHead;

        ImageView orderItemImg;
        TextView orderItemTime;
        TextView orderItemFrom;
        TextView orderItemPrice;
        TextView orderItemBuyer;
        TextView orderItemPhone;
        TextView orderItemAddress;
        TextView orderItemNum;

    }

    /**
     * Does nothing; clear() is the method that empties the list and refreshes the view.
     */
    @Override
    public void clearAll() {
    }
}
