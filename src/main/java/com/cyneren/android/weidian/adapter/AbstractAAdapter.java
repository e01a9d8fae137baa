/*
 * Base for the list adapters. It builds two Universal Image Loader display option sets and fetches
 * the shared ImageLoader singleton. Each subclass must supply clearAll(). The two option sets
 * differ in their placeholder drawable and in whether the target view is reset before a load
 * starts.
 */
package com.cyneren.android.weidian.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyneren.android.weidian.R;

public abstract class AbstractAAdapter extends BaseAdapter {

    /**
     * Simple name of the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected DisplayImageOptions options;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions opts4PictureComponents;

    /**
     * init() runs here before any subclass field initializer, so an override of init must not read
     * subclass fields.
     */
    protected AbstractAAdapter() {
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.load_img2)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.load_img2)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.load_img2)// 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Same caching, EXIF handling and scaling as options, but it keeps the view's current
        // image while loading instead of resetting it first.
        opts4PictureComponents = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.load_img)
                .showImageForEmptyUri(R.drawable.load_img)
                .showImageOnFail(R.drawable.load_img)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // 获取ImageLoader(单例模式)
        System.out.println("mImageLoader ==");
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 清空数据
     */
    public abstract void clearAll();
}
