/*
 * Feeds a list view with message rows, each showing the message's content and its creation time.
 * The adapter keeps the caller's list itself rather than a copy, so add and clear change that same
 * list and then ask the view to redraw, and getList hands it back out. getView reuses recycled
 * rows through a ViewHolder stored in each row's tag.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.info.index.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<MessageInfo> infos;

    private LayoutInflater inflater;

    /**
     * Pattern for each row's timestamp, formatted in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public MessageListAdapter(Context context, ArrayList<MessageInfo> lists) {

        this.context = context;
        this.infos = lists;
        inflater = LayoutInflater.from(context);

    }

    public void add(ArrayList<MessageInfo> infos) {

        this.infos.addAll(infos);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it are not shown until something calls
     * notifyDataSetChanged.
     */
    public ArrayList<MessageInfo> getList() {

        return infos;

    }

    public void clear() {

        this.infos.clear();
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
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its views are looked up once and kept in the tag; otherwise the tag from that earlier
        // inflation supplies them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_message_item, null);

            holder.textViewTime = (TextView) convertView
                    .findViewById(R.id.textView_messageTime);
            holder.textViewTitle = (TextView) convertView
                    .findViewById(R.id.textView_messageTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo info = infos.get(position);
        holder.textViewTitle.setText(info.content);
        // created_at counts seconds; multiplying by the long literal gives milliseconds in long
        // arithmetic, e.g. 60 becomes 60000, one minute after the epoch.
        holder.textViewTime.setText(format.format(new Date(
                info.created_at * 1000l)));

        return convertView;
    }

    class ViewHolder {
        TextView textViewTitle;
        TextView textViewTime;
    }

}
