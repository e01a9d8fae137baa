/*
 * Loads bitmaps into ImageViews. It serves them from a memory cache when present, and otherwise
 * shows a placeholder while an AsyncTask produces them through the subclass's processBitmap.
 * loadImage derives a cache key and checks the cache. On a miss it cancels any different task
 * still bound to the view before starting a new one. The view and its task are linked through an
 * AsyncDrawable set as the view's drawable, so a finished task delivers its bitmap only if the
 * view still points back to it. setPauseWork makes tasks wait on a shared lock until the pause is
 * released.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Debug;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyneren.android.weidian.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public abstract class ImageWorker {

    /**
     * Memory cache used for lookups in loadImage and stores in the background task; when set to
     * null via setImageCache, both caching steps are skipped.
     */
    private ImageCache mImageCache = ImageCache.getInstance();
    private Bitmap mLoadingBitmap;
    /**
     * Read and written only while holding mPauseWorkLock; true makes tasks wait before doing their
     * work.
     */
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    protected DiskCache mDiskCache = DiskCache.getInstance();
    protected Resources mResources;
    protected Context mContext;
    /**
     * Optional listener; it stays null with the single-argument constructor, and then no callbacks
     * are made.
     */
    private ImageCallBack callBack;

    public ImageWorker(Context context) {
        mResources = context.getResources();
        mContext = context;
    }

    public ImageWorker(Context context, ImageCallBack callBack) {
        this.callBack = callBack;
        mResources = context.getResources();
        mContext = context;
    }

    /**
     * Each short overload fills the missing arguments of the full loadImage with defaults:
     * degreedata 0, category null, and -1 for defaultResId or shape where not given, so no
     * placeholder or shape is requested.
     */
    public void loadImage(String data, ImageView imageView, int width, int height,
            int defaultResId) {
        loadImage(data, imageView, width, height, 0, null, defaultResId, -1);
    }

    public void loadImage(String data, ImageView imageView, int width, int height,
            int defaultResId, String category, int shape) {
        loadImage(data, imageView, width, height, 0, category, defaultResId, shape);
    }

    public void loadImage(String data, ImageView imageView, int width, int height, String category) {
        loadImage(data, imageView, width, height, 0, category, -1, -1);
    }

    public void loadImage(String data, ImageView imageView, int width, int height, String category,
            int defaultResId) {
        loadImage(data, imageView, width, height, 0, category, defaultResId, -1);
    }

    public void loadImage(String data, ImageView imageView, int width, int height, int degreedata,
            int defaultResId) {
        loadImage(data, imageView, width, height, degreedata, null, defaultResId, -1);
    }
    
    /**
     * Differs from the (int, int) overload above only by the trailing String; here the int is the
     * shape, not a placeholder id.
     */
    public void loadImage(String data, ImageView imageView, int width, int height, int shape,
            String category) {
        loadImage(data, imageView, width, height, 0, category, -1, shape);
    }

    /**
     * Returns the MD5 digest of the string's platform-default-charset bytes as 32 uppercase hex
     * characters, or an empty string for null input or when MD5 is unavailable.
     */
    public static String getMd5(String value) {
        try {
            if (value != null) {
                byte[] bytesOfMessage = value.getBytes();
                MessageDigest md;
                md = MessageDigest.getInstance("MD5");
                byte[] thedigest = md.digest(bytesOfMessage);
                StringBuilder sb = new StringBuilder();
                for (byte b : thedigest) {
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            } else {
                return "";
            }
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void loadImage(String data, ImageView imageView, int width, int height, int degreedata,
            String category, int defaultResId, int shape) {
        // Null or empty sources are ignored, leaving the view's current drawable as it is.
        if (data == null || data.length() <= 0) {
            return;
        }
        // Sources containing "http" are keyed by their MD5 hash; anything else is used as its own
        // key, e.g. "/sdcard/a.jpg" stays as is.
        String saveData = getMd5(data);
        if (data.indexOf("http") < 0) {
            saveData = data;
        }
        Bitmap bitmap = null;
        Bitmap loading = null;
        long maxMemory = Runtime.getRuntime().maxMemory();
        long allocatedMemory = Debug.getNativeHeapAllocatedSize();
        long totalMemory = Debug.getNativeHeapSize();
        if (mImageCache != null) {
            // The memory cache key appends the category when one is given, so the same source
            // requested under two categories is cached twice; the placeholder is cached under its
            // resource id as a decimal string.
            bitmap = mImageCache.getBitmapFromMemCache(category != null ? (saveData + category)
                    : (saveData));
            if (defaultResId > 0) {
                loading = mImageCache.getBitmapFromMemCache(String.valueOf(defaultResId));
            }
        }
        // A cache hit is shown immediately, with no task and no fade.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callBack != null) {
                System.out.println("-----3-----");
                callBack.getBitmap(bitmap, imageView);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Positive layout sizes take precedence over the requested width and height;
            // MATCH_PARENT and WRAP_CONTENT are negative and keep the arguments.
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                width = layoutParams.width;
                height = layoutParams.height;
            }
            // A nonzero degreedata replaces both sides with the bfvoice_photo dimension and is
            // passed to the task as a third parameter.
            if (degreedata != 0) {
                width = mResources.getDimensionPixelSize(R.dimen.bfvoice_photo);
                height = mResources.getDimensionPixelSize(R.dimen.bfvoice_photo);
            }
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, width, height, category,
                    shape);
            // The placeholder is decoded once and then served from the memory cache on later
            // calls; with defaultResId <= 0, loading stays null and the AsyncDrawable has no
            // bitmap.
            if (loading == null && defaultResId > 0) {
                loading = BitmapFactory.decodeResource(mResources, defaultResId);
                if (mImageCache != null) {
                    mImageCache.addBitmapToCache(String.valueOf(defaultResId), loading);
                }
            }
            // Setting this drawable is what binds the task to the view, so cancelPotentialWork and
            // getAttachedImageView can find it later.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loading, task);
            imageView.setImageDrawable(asyncDrawable);

            // The callback receives the placeholder here, which may be null, and is not called
            // again when the background load finishes.
            if (callBack != null) {
                System.out.println("is null?" + (asyncDrawable instanceof BitmapDrawable) + ":"
                        + (asyncDrawable.getBitmap() == null) + ":" + (asyncDrawable == null));
                callBack.getBitmap(asyncDrawable.getBitmap(), imageView);
            }

            if (degreedata != 0) {
                task.execute(new String[] {
                        data, saveData, String.valueOf(degreedata)
                });
            } else {
                task.execute(new String[] {
                        data, saveData
                });
            }
        }
    }

    /**
     * Returns true when the caller should start a new load: no task is bound, or the bound task
     * was for different data and has just been cancelled. A task's data field is set only once
     * doInBackground starts, so a task still queued for the same source is cancelled and replaced.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.data;
            if (bitmapData != null && bitmapData.equals(data)) {
                return false;
            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    /**
     * Follows the view's drawable back to its task; returns null for a null view, a drawable that
     * is not an AsyncDrawable, or a task already garbage collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Holds the view weakly so a pending load does not keep a discarded view alive; its params are
     * the data, the cache key and optionally degreedata.
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data;
        private final WeakReference<ImageView> imageViewReference;
        private String category;
        private int shape;
        private int width, height;

        public BitmapWorkerTask(ImageView imageView, int width, int height, String category,
                int shape) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.width = width;
            this.height = height;
            this.category = category;
            this.shape = shape;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (params.length < 2) {
                return null;
            }
            data = params[0];
            Bitmap bitmap = null;
            String saveData = params[1];
            int degreedata = 0;
            if (params.length == 3) {
                degreedata = Integer.valueOf(params[2]);
            }
            // Blocks while work is paused; cancel(true) interrupts the waiting thread, and the
            // caught InterruptedException lets the loop recheck isCancelled and exit.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // If this task has not been cancelled and its view still wants it,
            // create the bitmap and add it to the cache
            if (!isCancelled() && getAttachedImageView() != null) {
                bitmap = processBitmap(params[0], saveData, width, height, degreedata, shape);
            }
            // Stores the result under the same key loadImage looks up, so the next request for
            // this data and category is a cache hit.
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(category != null ? (saveData + category) : saveData,
                        bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A cancelled task drops its result so a stale image is not applied.
            if (isCancelled()) {
                bitmap = null;
            }
            final ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                setImageBitmap(imageView, bitmap);
            }
        }

        /**
         * Returns the view only if its current drawable still refers to this task; a view reused
         * for another source, or one already collected, yields null.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    /**
     * Placeholder drawable that also carries a weak reference to its task, letting the view's
     * drawable identify the load in progress.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Called on the background thread with the source, its cache key, the target size, degreedata
     * and shape; a null return leaves the placeholder in place.
     */
    protected abstract Bitmap processBitmap(String data, String savedata, int width, int height,
            int degreedata, int shape);

    protected abstract Bitmap processBitmap(String data, String savedata, boolean longTimeCache,
            int width, int height, int shape);

    /**
     * Fades from transparent to the loaded bitmap over 500 ms rather than swapping it in abruptly.
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(mResources, bitmap)
        });
        imageView.setImageDrawable(td);
        td.startTransition(500);
    }

    /**
     * True only when a non-directory file exists at the DiskCache root path joined with the key;
     * the key is appended with no separator added.
     */
    private boolean checkDiskFileExist(String saveData) {
        File f = new File(DiskCache.getLocalPathRoot(mContext) + saveData);
        if (f.isDirectory()) {
            return false;
        } else {
            return f.exists();
        }
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public Bitmap getLoadingImage() {
        return mLoadingBitmap;
    }

    public void setImageCache(ImageCache cacheCallback) {
        mImageCache = cacheCallback;
    }

    /**
     * Setting false wakes all tasks waiting in doInBackground; setting true affects only tasks
     * that have not yet passed the wait loop.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }
}
