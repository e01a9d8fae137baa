/*
 * Lists photo albums, one row per AlbumItem, each showing the album's name, its picture count and
 * a cover image loaded through the inherited ImageLoader. update() replaces the whole list and
 * clearAll() empties it, and each then notifies the view. getView reuses rows through a Holder
 * stored in the row's tag.
 */
package com.cyneren.android.weidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.info.album.AlbumItem;
import com.cyneren.android.weidian.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册Album适配器
 *
 */
public class AlbumAdapter extends AbstractAAdapter {

    /**
     * Backing list; it is final and initialized here, so the null checks in getCount and getItem
     * always pass.
     */
    private final List<AlbumItem> datas = new ArrayList<AlbumItem>();
    private final Activity mActivity;

    /**
     * 构造方法
     *
     * @param activity
     */
    public AlbumAdapter(Activity activity) {
        mActivity = activity;
        init();
    }

    @Override
    public int getCount() {
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null only when the list is empty; otherwise an out-of-range pos throws from
        // ArrayList.get.
        return (datas != null && datas.size() > 0) ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup group) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.components_album_item, null);
            holder = new Holder();
            holder.mItemName = (TextView) convertView.findViewById(R.id.components_album_name);
            holder.mItemImage = (ImageView) convertView.findViewById(R.id.components_album_image);
            holder.mItemCount = (TextView) convertView.findViewById(R.id.components_album_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final AlbumItem item = datas.get(pos);
        if (item != null) {
            holder.mItemName.setText(item.getmBulletName());
            holder.mItemCount.setText(String.valueOf(item.getmCount()));
            System.out.println(datas.size()+"..");
            if (!StringUtil.isBlank(item.getmImagePath())) {// 本地
                String path = "file://" + item.getmImagePath();
                mImageLoader.displayImage(path, holder.mItemImage, options);
            } else {
                mImageLoader.displayImage(null, holder.mItemImage, options);
            }
        }
        return convertView;
    }

    /**
     * 更新
     *
     */
    public void update(List<AlbumItem> list) {
        // A null or empty list is ignored and the current rows stay; use clearAll to empty the
        // adapter.
        if (null != list
                && list.size() > 0) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of one inflated row so getView skips findViewById when a row is
     * reused.
     */
    class Holder {
        TextView mItemName;
        ImageView mItemImage;
        TextView mItemCount;
    }
}
