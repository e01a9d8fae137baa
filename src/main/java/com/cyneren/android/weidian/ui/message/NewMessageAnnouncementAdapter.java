/*
 * List adapter for system announcements: each row shows the title, a thumbnail when the entry's
 * media type is an image, and the creation time formatted from epoch seconds. It holds the
 * caller's list by reference, so add and clear change that list and then notify the view. Rows are
 * recycled through a ViewHolder kept in the tag, and the display options handed to the image
 * loader are inherited from AbstractAAdapter.
 */
package com.cyneren.android.weidian.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AbstractAAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewMessageAnnouncementAdapter extends AbstractAAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MessageAnnouncementInfo> infos;

    /**
     * One formatter shared by all rows, using the device's default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewMessageAnnouncementAdapter(Context context, ArrayList<MessageAnnouncementInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(ArrayList<MessageAnnouncementInfo> list) {
        infos.addAll(list);
        this.notifyDataSetChanged();
    }

    public ArrayList<MessageAnnouncementInfo> getList() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.new_adapter_msgannouncement_item, null);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewMessageTitle);
            holder.textViewMessageSummary = (TextView) convertView.findViewById(R.id.textViewMessageSummary);
            holder.imageViewThumbnail = (ImageView) convertView.findViewById(R.id.imageViewThumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageAnnouncementInfo info = infos.get(position);
        holder.textViewTitle.setText(info.title);

        // media_type must not be null. A thumbnail is loaded only for "image"; for other types the
        // image view is cleared.
        if (info.media_type.equals("image")) {
            ImageLoader.getInstance().displayImage(info.media, holder.imageViewThumbnail, options);
        } else {
            // Cancelling first stops a pending load started for a previous entry from landing on
            // this recycled view after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageViewThumbnail);
            holder.imageViewThumbnail.setImageDrawable(null);
        }

        // created_at holds seconds, so it is multiplied by 1000 in long arithmetic for Date; e.g.
        // 1500000000 becomes 1500000000000 ms.
        holder.textViewMessageSummary.setText(format.format(new Date(info.created_at * 1000)));
        holder.textViewTime.setText(format.format(new Date(info.created_at * 1000)));
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView textViewTime;
        TextView textViewTitle;
        TextView textViewMessageSummary;
        ImageView imageViewThumbnail;
    }

    @Override
    public void clearAll() {
    }
}
