/*
 * Binds a list of customer records to list rows, one inflated row per record showing avatar, name,
 * phone, order count and total spent. The adapter keeps the list it was given, not a copy, so
 * addAll and clear change the caller's list and then ask the view to redraw. getView reuses
 * recycled rows through a ViewHolder stored in each row's tag, so child views are looked up only
 * once per inflated row.
 */
package com.cyneren.android.weidian.ui.customer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.info.index.CustomerItemInfo;
import com.cyneren.android.weidian.util.ImageFetcher;
import com.cyneren.android.weidian.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 客户管理Adapter
 *
 */
public class CustomerManagerAdapter extends BaseAdapter {
    private static String TAG = CustomerManagerAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Backing list shared by reference with the caller; getCount, getItem and getView all read it,
     * so it must not be null.
     */
    private ArrayList<CustomerItemInfo> infos;
    private Context context;

    public CustomerManagerAdapter(Context context, ArrayList<CustomerItemInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
    }

    public void addAll(ArrayList<CustomerItemInfo> list) {
        infos.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<CustomerItemInfo> getList() {
        return infos;
    }

    public void clear() {
        infos.clear();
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
        // The id is just the position, so ids shift whenever rows are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
        	
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.layout_customer_item, null);
            holder = new ViewHolder();
            
            holder.imageViewHeader = (CircleImageView) convertView.findViewById(R.id.imageView_customerHead);
            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_customerName);
            holder.textViewPhone = (TextView) convertView.findViewById(R.id.textView_customerPhone);
            holder.textViewAllOrders = (TextView) convertView.findViewById(R.id.textView_allOrders);
            holder.textViewAllPrice = (TextView) convertView.findViewById(R.id.textView_allSpent);
            
            // Storing the holder as the tag lets the else branch below skip the findViewById
            // lookups when the list hands back this row for reuse.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //---获取当前客户item info
        CustomerItemInfo info = infos.get(position);
        //显示名称
        if(info.truename != null && !(info.truename.trim().equals(""))) {
        	// Only reached for a non-null, non-blank name; otherwise this text view is cleared.
        	holder.textViewName.setText(info.truename);
        } else {
        	// Clearing is needed because a recycled row would otherwise still show the previous
        	// customer's name.
        	holder.textViewName.setText("");
        }
        
        //显示手机号
        holder.textViewPhone.setText(info.mobile);
        
        //显示订单数量
        holder.textViewAllOrders.setText(Html.fromHtml("共  <font color='#EA5330'>" + info.orders_count + "</font> 笔订单"));
        // Values are inserted as-is inside a font tag; e.g. orders_count 3 and total_spent 12.5
        // render as "共 3 笔订单" and "总消费: ￥12.5" with the number colored.
        holder.textViewAllPrice.setText(Html.fromHtml("总消费: <font color='#EA5330'>￥" + info.total_spent + "</font>"));
         
        //显示头像
        try {
        	// A new ImageFetcher is created for every bound row; any exception from the load is
        	// only printed and the row is still returned.
        	new ImageFetcher(context).loadImage(info.avatar, holder.imageViewHeader, 0, 0, -1);
        } catch(Exception e) {
        	e.printStackTrace();
        }
        return convertView;
    }
    
	/**
	 * 容器
	 */
	class ViewHolder {
		/**
		 * Child views of one row layout, filled once when the row is inflated.
		 */
		CircleImageView imageViewHeader;
		TextView textViewName;
		TextView textViewPhone;
		TextView textViewAllOrders;
		TextView textViewAllPrice;
	}
    
}
