/*
 * List adapter for notification messages: each row shows the message content, its creation time
 * formatted from epoch seconds, and an icon chosen by message type. It holds the caller's list by
 * reference, so add and clear change that list and then notify the view. Rows are recycled through
 * a ViewHolder kept in the tag, and the icon is picked by comparing msg_type against six known
 * strings.
 */
package com.cyneren.android.weidian.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewMessageNotificationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NewMessageInfo> infos;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewMessageNotificationAdapter(Context context, ArrayList<NewMessageInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(ArrayList<NewMessageInfo> list) {
        infos.addAll(list);
        this.notifyDataSetChanged();
    }

    public ArrayList<NewMessageInfo> getList() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.new_adapter_msgnotification_item, null);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewMessageInfo info = infos.get(position);
        holder.itemTitle.setText(info.getContent());
        // Seconds are turned into milliseconds with a long literal; e.g. 1500000000 becomes
        // 1500000000000.
        holder.itemDate.setText(format.format(new Date(info.getCreated_at() * 1000L)));
        // getMsg_type must not be null here. A type outside the six listed sets no icon, so a
        // recycled row keeps the icon of the entry it showed before.
        if (info.getMsg_type().equals("trade")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.trade));

        } else if (info.getMsg_type().equals("product")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.product));
        } else if (info.getMsg_type().equals("auth")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.auth));
        } else if (info.getMsg_type().equals("withdraw")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.withdraw));
        } else if (info.getMsg_type().equals("default")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultd));
        } else if (info.getMsg_type().equals("notify")) {
            holder.itemImg.setImageDrawable(context.getResources().getDrawable(R.drawable.notice));
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView itemImg;
        TextView itemDate;
        TextView itemTitle;

    }
}
