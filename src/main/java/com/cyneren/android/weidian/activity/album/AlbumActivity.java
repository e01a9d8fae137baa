/*
 * Lists the device's image buckets from the external MediaStore, with a leading all-images entry,
 * and returns the tapped bucket's id, image count and name to the caller as a result. The list is
 * rebuilt on every onStart: getAlbums reads one grouped row per bucket and records a cover path in
 * mLastImagePath, getCount supplies the total image count, and initDatas combines them and hands
 * the list to the AlbumAdapter created in findViews.
 */
package com.cyneren.android.weidian.activity.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.AlbumAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.info.album.AlbumItem;
import com.cyneren.android.weidian.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

    private ListView mListView;
    private AlbumAdapter mAdapter;
    /**
     * Path from the last row read by getAlbums; initDatas uses it as the cover of the all-images
     * entry, so getAlbums must run first. It is never cleared, so a later run that reads no rows
     * keeps the old value.
     */
    private String mLastImagePath = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the list on every start, so images added while away appear on return; this
        // relies on mAdapter having been created in findViews.
        initDatas();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the outcome as canceled, so the caller sees no bucket choice.
        setResult(RESULT_CANCELED);// cancel
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initDatas() {
        List<AlbumItem> list = new ArrayList<AlbumItem>();
        List<AlbumItem> al = getAlbums(this);
        if (al != null && al.size() > 0) {
            list.addAll(al);   // 添加所有相册
        }
        // Synthetic entry with bucket id 0, which PictureActivity reads as all images; list.add(0,
        // item) puts it ahead of the real buckets.
        AlbumItem item = new AlbumItem();
        item.setId(0);
        item.setmBulletName(getString(R.string.common_album_all_tip));
        item.setmBulletId(0);
        item.setmCount(getCount(this));
        if (!StringUtil.isBlank(mLastImagePath)) {// 显示最后一张所有图片作为封面
            item.setmImagePath(mLastImagePath);
        }
        list.add(0, item);
        mAdapter.update(list);
    }

    /**
     * Runs a single COUNT(1) query over all external images, and the loop keeps the last row's
     * value. A null cursor or any query failure is swallowed and yields 0.
     */
    public int getCount(Activity context) {
        int count = 0;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] columns = new String[]{
                    "COUNT(1) AS count"
            };
            Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cur.moveToFirst()) {
                int ccount = cur.getColumnIndex("count");
                do {
                    count = cur.getInt(ccount);
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
        }
        return count;
    }

    public List<AlbumItem> getAlbums(Activity context) {
        List<AlbumItem> galleryList = new ArrayList<AlbumItem>();
        ContentResolver cr = context.getContentResolver();
        String[] columns = {
                Images.Media._ID,
                Images.Media.DATA,
                Images.Media.BUCKET_ID,
                Images.Media.BUCKET_DISPLAY_NAME,
                "COUNT(1) AS count"
        };
        // the selection closes the WHERE clause early to group the rows by bucket
        String selection = "0==0) GROUP BY (bucket_id";
        String sortOrder = Images.Media.DATE_MODIFIED + " desc";
        // With the grouping, count holds the number of images in each bucket, and _ID and DATA
        // come from one row of that bucket.
        Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, sortOrder);
        if (cur != null && cur.moveToFirst()) {
            int id_column = cur.getColumnIndex(Images.Media._ID);
            int image_id_column = cur.getColumnIndex(Images.Media.DATA);
            int bucket_id_column = cur.getColumnIndex(Images.Media.BUCKET_ID);
            int bucket_name_column = cur.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
            int count_column = cur.getColumnIndex("count");
            do {
                int id = cur.getInt(id_column);
                String image_path = cur.getString(image_id_column);
                long bucket_id = cur.getLong(bucket_id_column);
                String bucket_name = cur.getString(bucket_name_column);
                int count = cur.getInt(count_column);
                AlbumItem item = new AlbumItem();
                item.setId(id);
                mLastImagePath = image_path;
                item.setmImagePath(image_path);
                item.setmBulletId(bucket_id);
                item.setmBulletName(bucket_name);
                item.setmCount(count);
                galleryList.add(item);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return galleryList;
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    protected void initContext() {
        setContentView(R.layout.components_activity_album);
    }

    @Override
    protected void findViews() {
        mListView = (ListView) findViewById(R.id.cp_list);
        mAdapter = new AlbumAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                AlbumItem it = (AlbumItem) mAdapter.getItem(pos);
                if (it != null) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // These keys are read by PictureActivity.onActivityResult for request 200; the
                    // all-images entry sends bucket id 0.
                    b.putLong("LAST_BUCKET_ID", it.getmBulletId());
                    b.putInt("LAST_ALBUM_ITEM_COUNT", it.getmCount());
                    b.putString("LAST_BUCKET_NAME", it.getmBulletName());
                    i.putExtras(b);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return null;
    }

}
