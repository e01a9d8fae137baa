/*
 * Adapter for picking photos. Each AlbumItem becomes either an add-photo button (id -1 or blank
 * path) that asks the activity to take a photo, or a thumbnail with a checkbox. Selections live in
 * a static TreeMap from image path to a 1-based order number, shared by every instance. mCount
 * holds the next number to hand out and starts at one more than the map's size when the adapter is
 * created. Clicking the check area or toggling the checkbox either adds a path or removes it and
 * closes the gap through reComputeSort. Each change calls notifyDataSetChanged, so getView redraws
 * the badges through updateSort.
 */
package com.cyneren.android.weidian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.info.album.AlbumItem;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 多选图片的Adapter
 */
public class PictureAdapter extends AbstractAAdapter {
    /**
     * Hides the inherited TAG field with a static one holding this class's simple name.
     */
    protected static final String TAG = PictureAdapter.class.getSimpleName();
    // 用来选中的图片的，放置文件的路径和索引号（选中/取消会有相应的排序变动）
    private static TreeMap<String, Integer> maps = new TreeMap<String, Integer>();
    /**
     * Rows shown by the adapter, in insertion order; they may include add-button items with id -1.
     */
    private final List<AlbumItem> datas = new ArrayList<AlbumItem>();
    private final PictureActivity mActivity;
    // 默认为已选数量加1，最大为更新修改后的mCount
    private int mCount = maps.size() + 1;
    /**
     * When false, picking a new image first clears every selection, so maps keeps at most one
     * path.
     */
    private boolean isMutiCheck = true;
    /**
     * Upper bound on selections in multi-check mode; the click handlers compare it with mCount,
     * the next order number.
     */
    private int maxImages = 9;
    // 图片加载监听
    private final ImageLoadingListener mImageLoadListener = new ImageLoadingListener() {
        // Applies the bitmap only when the view's tag still equals the loaded URI. getView sets
        // that tag per row and clears it on the add-button row, so a load that finishes after its
        // view has moved on to another item is dropped.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView iv = (ImageView) view;
            if (StringUtil.isBlank(imageUri))
                return;

            if (iv.getTag() != null && iv.getTag().equals(imageUri)) {
                iv.setImageBitmap(loadedImage);
            }

        }

        // Start, failure and cancel need no handling here; the placeholders come from
        // opts4PictureComponents.
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    };

    /**
     * 构造函数
     *
     * @param activity
     */
    public PictureAdapter(PictureActivity activity) {
        // The single-argument form keeps the defaults: multi-check on, at most nine images.
        mActivity = activity;
        init();
    }

    /**
     * 构造函数
     *
     * @param activity
     */
    public PictureAdapter(PictureActivity activity, boolean isMutiCheck, int maxImages) {
        this.isMutiCheck = isMutiCheck;
        mActivity = activity;
        this.maxImages = maxImages;
        init();
    }


    @Override
    public int getCount() {
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public AlbumItem getItem(int pos) {
        // Null only for an empty list; an out-of-range pos throws from ArrayList.get.
        return (datas != null && datas.size() > 0) ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates a row once and caches its four child views in a Holder kept in the row's tag;
        // recycled rows reuse that Holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.components_picture_item, null);
            holder = new Holder();
            holder.mItemImage = (ImageView) convertView.findViewById(R.id.components_picture_image);
            holder.mItemCheck = (CheckBox) convertView.findViewById(R.id.components_picture_image_check);
            holder.mItemSort = (ImageView) convertView.findViewById(R.id.components_picture_sort);

            holder.mItemCheckContainer = (RelativeLayout) convertView.findViewById(R.id.components_picture_image_check_container);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A position past the end of datas returns the row unchanged.
        if (pos <= (datas.size() - 1)) {

            final AlbumItem item = datas.get(pos);
            if (item != null && holder != null) {
                // id为-1或路径为空时，该item是添加图片的按钮：去掉复选，点击图片后拍照
                if ((-1 == item.getId() || StringUtil.isBlank(item.getmImagePath()))) {
                    // Cancels any load still aimed at this recycled ImageView and clears its tag,
                    // so a late thumbnail cannot replace the add icon.
                    mImageLoader.cancelDisplayTask(new ImageViewAware(holder.mItemImage));
                    holder.mItemImage.setTag(null);
                    holder.mItemImage.setImageResource(R.drawable.picture_add_photo_pressed);
                    holder.mItemImage.setAlpha(255);// 255为完全不透明
                    // The add button has no checkbox, badge or selection click; only the image
                    // click is wired, and it asks the activity to take a photo.
                    holder.mItemCheck.setVisibility(View.GONE);
                    holder.mItemSort.setVisibility(View.GONE);
                    holder.mItemCheckContainer.setOnClickListener(null);

                    holder.mItemImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.takePhoto();
                        }

                    });
                } else if (item != null && !StringUtil.isBlank(item.getmImagePath()) && -1 != item.getId()) {
                    // Shows the default image until the loader delivers. The tag set next is the
                    // value onLoadingComplete compares against.
                    holder.mItemImage.setImageResource(R.drawable.defult_img);
                    // for load imageView
                    holder.mItemImage.setTag("file://" + item.getmImagePath());

                    // Unselected rows get full opacity, an unchecked checkbox and no badge. The
                    // listener is removed before setChecked(false) so a recycled row does not fire
                    // the previous item's listener.
                    if (!maps.containsKey(item.getmImagePath())) {
                        holder.mItemImage.setAlpha(255);// 255为完全不透明
                        holder.mItemCheck.setVisibility(View.VISIBLE);
                        holder.mItemCheck.setOnCheckedChangeListener(null);
                        holder.mItemCheck.setChecked(false);
                        holder.mItemSort.setVisibility(View.GONE);
                    } else {
                        // Selected rows hide the checkbox, make the image half transparent and
                        // show their order number from maps as a badge; for example, the third
                        // pick shows message_num_3.
                        holder.mItemCheck.setVisibility(View.GONE);
                        holder.mItemImage.setAlpha(128);// 128为半透明
                        // 根据索引来动态设置背景图,索引范围为[1,9]
                        int mc = maps.get(item.getmImagePath());
                        updateSort(holder, mc);
                    }
                    if (!StringUtil.isBlank(item.getThumbPath())) {
                        Log.d(TAG, "------> thumbPath=" + item.getThumbPath());
                        File f = new File(item.getThumbPath());
                        if (f.exists()){
                            String path = "file://" + item.getThumbPath();
                            mImageLoader.displayImage(path, new ImageViewAware(holder.mItemImage), opts4PictureComponents, mImageLoadListener);
                        }else{
                            String path = "file://" + item.getmImagePath();
                            mImageLoader.displayImage(path, new ImageViewAware(holder.mItemImage), opts4PictureComponents, mImageLoadListener);
                        }
                    } else {
                        String path = item.getmImagePath();
                        if(!path.startsWith("file://")){
                            path = "file://" + item.getmImagePath();
                        }
                        mImageLoader.displayImage(path, new ImageViewAware(holder.mItemImage), opts4PictureComponents, mImageLoadListener);
                    }
                    // 选中事件的监听器
                    holder.mItemCheckContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Adding a path stores it with mCount as its order number, and mCount
                            // then grows by one. In multi mode with maxImages 9 and nine picks
                            // already made, mCount is 10, so the tenth pick is refused with a
                            // toast. In single mode maps is cleared and numbering restarts at 1.
                            if (!maps.containsKey(item.getmImagePath())) {
                                if (isMutiCheck) {
                                    if (mCount > maxImages) {
                                        ToastUtil.showMessage(mActivity, R.string.shop_product_photo_out_of_max);
                                        return;
                                    }
                                } else {
                                    maps.clear();
                                    mCount = 1;
                                }
                                // 当前文件路径不包含在内的话，则需要添加到更新到maps
                                // 放入当前条目的图片数据，文件路径，索引；
                                // 然后数量自加,然后更新到当前的头像上面
                                maps.put(item.getmImagePath(), mCount++); // the sort
                                notifyDataSetChanged();
                            } else {
                                // 需要重新计算应该改变的序号，并更新展示；
                                Integer sortIndex = maps.get(item.getmImagePath()); // 是根据文件路径来简单取的索引
                                // 需要更新数据,相应的更新展示
                                if (sortIndex != null) {
                                    // Removing a path shifts every later number down by one and
                                    // drops the path from maps. In multi mode mCount then falls by
                                    // one, or is set to 1 if it was already below 1; in single
                                    // mode it is reset to 1.
                                    reComputeSort(item.getmImagePath(), sortIndex);
                                    // 更新展示
                                    if (isMutiCheck) {
                                        if (mCount < 1) {
                                            mCount = 1;
                                        } else {
                                            mCount--;
                                        }
                                    } else {
                                        mCount = 1;
                                    }

                                    notifyDataSetChanged();
                                }

                            }

                        }
                    });
                    // Mirrors the check-area click for the checkbox itself, so maps and mCount
                    // stay in step whichever control the user touches.
                    holder.mItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!maps.containsKey(item.getmImagePath())) {
                                if (isMutiCheck) {
                                    if (mCount > maxImages) {
                                        ToastUtil.showMessage(mActivity, R.string.shop_product_photo_out_of_max);
                                        // Over the limit, the box is unchecked while this listener
                                        // is detached, and the listener is then reattached, so
                                        // undoing the tick does not re-enter this handler.
                                        buttonView.setOnCheckedChangeListener(null);
                                        buttonView.setChecked(false);
                                        buttonView.setOnCheckedChangeListener(this);
                                        return;
                                    }
                                } else {
                                    maps.clear();
                                    mCount = 1;
                                }
                                // 当前文件路径不包含在内的话，则需要添加到更新到maps
                                // 放入当前条目的图片数据，文件路径，索引；
                                // 然后数量自加,然后更新到当前的头像上面
                                maps.put(item.getmImagePath(), mCount++); // the sort
                                notifyDataSetChanged();
                            } else {
                                // 需要重新计算应该改变的序号，并更新展示；
                                Integer sortIndex = maps.get(item.getmImagePath()); // 是根据文件路径来简单取的索引
                                // 需要更新数据,相应的更新展示
                                if (sortIndex != null) {
                                    reComputeSort(item.getmImagePath(), sortIndex);
                                    // 更新展示
                                    if (isMutiCheck) {
                                        if (mCount < 1) {
                                            mCount = 1;
                                        } else {
                                            mCount--;
                                        }
                                    } else {
                                        mCount = 1;
                                    }
                                    notifyDataSetChanged();
                                }

                            }

                        }
                    });
                    holder.mItemImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 先判断id
                            if (-1 == item.getId()) {
                                StringUtil.isBlank(item.getmImagePath());
                            }

                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Maps order numbers 1 to 9 to their badge drawables. Any other value hides the badge and
     * shows the checkbox again, so a tenth or later number gets no badge.
     */
    private void updateSort(Holder holder, int mc) {
        holder.mItemSort.setVisibility(View.VISIBLE);
        switch (mc) {
            case 1:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_1);
                break;
            case 2:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_2);
                break;
            case 3:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_3);
                break;
            case 4:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_4);
                break;
            case 5:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_5);
                break;
            case 6:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_6);
                break;
            case 7:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_7);
                break;
            case 8:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_8);
                break;
            case 9:
                holder.mItemSort.setBackgroundResource(R.drawable.message_num_9);
                break;
            default:
                holder.mItemSort.setVisibility(View.GONE);
                holder.mItemCheck.setVisibility(View.VISIBLE);
                // -1 or 0(为0时，搜索不到)
                break;
        }
    }

    /**
     * 当前的数据展示，赋值给datas
     *
     */
    public void update(List<AlbumItem> list) {
        // Replaces the rows with the given list, keeping add-button items (id -1) and items whose
        // image path names an existing file; items with blank or missing paths are dropped. A null
        // or empty list leaves the rows untouched, and maps is never changed here.
        if (null != list && list.size() > 0) {
            datas.clear();

            for (AlbumItem item : list) {
                if (-1 == item.getId()) {// 图片的添加按钮
                    datas.add(item);
                    continue;
                }

                if (!StringUtil.isBlank(item.getmImagePath())) {
                    File f = new File(item.getmImagePath());
                    if (f.exists()) {
                        datas.add(item);
                    }

                }

            }

            notifyDataSetChanged();
        }
    }

    /**
     * 追加数据
     */
    public void addItems(List<AlbumItem> list) {
        // Applies the same filter as update, but appends to the current rows instead of replacing
        // them.
        if (null != list && list.size() > 0) {

            for (AlbumItem item : list) {
                if (-1 == item.getId()) {// 图片的添加按钮
                    datas.add(item);
                    continue;
                }

                if (!StringUtil.isBlank(item.getmImagePath())) {
                    File f = new File(item.getmImagePath());
                    if (f.exists()) {
                        datas.add(item);
                    }

                }

            }

            notifyDataSetChanged();
        }

    }

    /**
     * 添加图片
     */
    public void addItems(AlbumItem album) {
        // Appends one item without the file-existence check the list forms apply; null is ignored.
        if (album != null) {
            datas.add(album);
            notifyDataSetChanged();
        }

    }

    /**
     * @param url
     * @param sortIndex
     */
    private void reComputeSort(String url, int sortIndex) {
        // 当前取消的项目的索引 >= 当前maps的sortIndex 都需要减1
        Iterator it = maps.keySet().iterator();
        // Every value at or above sortIndex drops by one, including the removed path's own, and
        // then that path is removed. For example, {a=1, b=2, c=3} with b cancelled (sortIndex 2)
        // becomes b=1, c=2, and then {a=1, c=2}. Only existing keys are rewritten, so put makes no
        // structural change to the TreeMap while it is being iterated.
        while (it.hasNext()) {
            String key = (String) it.next();
            Integer value = maps.get(key);
            if (value >= sortIndex) {
                // (value - sortIndex) + sortIndex - 1 works out to value - 1.
                int result = value - sortIndex;
                // value 变为 value-1
                value = (result + sortIndex) - 1;
                maps.put(key, value);
            }
        }
        maps.remove(url);

    }

    // 用来clear所有的数据
    public void clear() {
        // Resets the rows, the shared selection map and the counter to their starting state, but
        // does not call notifyDataSetChanged.
        datas.clear();
        maps.clear();
        mCount = 1;
    }

    public TreeMap<String, Integer> getMaps() {
        // Returns the live static map itself, so callers see, and can change, the selections
        // shared by every PictureAdapter.
        return maps;
    }

    /**
     * Holds one row's image, checkbox, order badge and the container that receives selection
     * clicks.
     */
    class Holder {
        ImageView mItemImage;
        CheckBox mItemCheck;
        ImageView mItemSort;

        RelativeLayout mItemCheckContainer;

    }

    /**
     * 清空数据
     */
    @Override
    public void clearAll() {
        // Empties only the rows; the selections in maps and mCount are kept.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 实现对图片的缩放处理
     *
     * @param bm
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    private Bitmap scaleBitmap(Bitmap bm, int dstWidth, int dstHeight) {
        // create the scaled and cropped
        // bitmap
        Bitmap outBm = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBm);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Rect dstRect = null;
        Rect srcRect = null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        int paddingX = 0;
        int paddingY = 0;
        if (width > dstWidth) {
            paddingX = (width - dstWidth) / 2;
        } else {
            width = dstWidth;
        }

        if (height > dstHeight) {
            paddingY = (height - dstHeight) / 2;
        } else {
            height = dstHeight;
        }

        dstRect = new Rect(paddingX, paddingY, paddingX + dstWidth, paddingY + dstHeight);
        srcRect = new Rect(0, 0, width, height);
        canvas.save();
        canvas.drawBitmap(bm, null, srcRect, paint);
        canvas.clipRect(dstRect);
        canvas.restore();

        return outBm;
    }

}
