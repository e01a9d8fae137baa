/*
 * Lets the user pick images from the device's external MediaStore, either across all images or
 * within one bucket chosen through AlbumActivity, or take a new photo with the camera, and returns
 * the chosen paths to the caller as the FILE_LIST string-list extra. Queries run on a background
 * thread in loadData, and their results are appended to a PictureAdapter on the UI thread after a
 * placeholder item with id -1. The current bucket id, name and count live in fields that are
 * restored from and saved to preferenceUtil; bucket id 0 means all images. Camera shots are
 * downscaled, rotated by their stored degree, re-encoded as JPEG and written to a new file before
 * being returned.
 */
package com.cyneren.android.weidian.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.PictureAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.info.album.AlbumItem;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.FileUtil;
import com.cyneren.android.weidian.util.StorageUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.FirstUseDialog;
import com.cyneren.android.weidian.widget.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PictureActivity extends BaseActivity implements OnScrollListener {

    /**
     * Intent extra keys read in initContext: MUTI_CHECK turns multi-selection on or off (default
     * true), and MAX_FILE_ALLOW caps the selection (default MAX_FILES).
     */
    public static final String MUTI_CHECK = "MUTI_CHECK";
    public static final String MAX_FILE_ALLOW = "MAX_IMAGE";
    /**
     * Fixed name of the file the camera writes into; it is reused for every capture and deleted
     * after processing.
     */
    public static final String TMP_TAKEPHOTO_NAME = "takephoto_name.jpg";
    /**
     * JPEG quality used when a camera shot is re-encoded.
     */
    public static final int PICTURE_COMPRESS_RATE = 90;

    public static final int MAX_FILES = 9;
    /**
     * Ids passed to showDialog and resolved in onCreateDialog, so each must stay distinct.
     */
    private final static int DIALOG_FIRST_USE = 512;
    private final static int DIALOG_UPLOAD_PIC = 513;
    private final static int DIALOG_PROCESS = 514;
    private final static int DIALOG_LOADING = 515;

    private GridView mGridView;
    private PictureAdapter mAdapter;
    private TextView mTopBack;
    private Button mTopNext;
    private View mTopBackView;

    private View mLoadingView;
    private TextView mAlbumNameTV;

    /**
     * 0 selects all images; any other value is a MediaStore bucket_id. lastBucketCount bounds
     * loading on scroll.
     */
    private long lastBucketId = 0;
    private int lastBucketCount = 0;
    private String lastBucketName = "所有图片";

    private boolean isMutiCheck = true;
    private int maxImages = 9;

    @Override
    protected void initContext() {
        setContentView(R.layout.components_activity_picture);
        // isMutiCheck and maxImages feed the PictureAdapter built in findViews.
        if (getIntent() != null) {
            isMutiCheck = getIntent().getBooleanExtra(MUTI_CHECK, true);
            maxImages = getIntent().getIntExtra(MAX_FILE_ALLOW, MAX_FILES);
        }
        getLastBucketId();
        firstUse();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_FIRST_USE:
                dialog = new FirstUseDialog(this);
                break;

            case DIALOG_UPLOAD_PIC:
                // The upload, process and loading dialogs are not cancelable, so back does not
                // dismiss them.
                TipDialog uploadImgTip = new TipDialog(this, getString(R.string.common_dialog_uploading));
                uploadImgTip.setCancelable(false);
                dialog = uploadImgTip;
                break;

            case DIALOG_PROCESS:
                TipDialog processDialog = new TipDialog(this, getString(R.string.common_dialog_process));
                processDialog.setCancelable(false);
                dialog = processDialog;
                break;

            case DIALOG_LOADING:
                TipDialog loadingDialog = new TipDialog(this, getString(R.string.common_dialog_loading));
                loadingDialog.setCancelable(false);
                dialog = loadingDialog;
                break;

            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }


    @Override
    protected void findViews() {
        mAlbumNameTV = (TextView) findViewById(R.id.top_bar_center_bottom);
        mLoadingView = findViewById(R.id.grid_bottom_loading);
        mGridView = (GridView) findViewById(R.id.picture_grid);
        mTopBackView = findViewById(R.id.top_bar_left_area);
        mTopBack = (TextView) findViewById(R.id.top_bar_left);
        mTopNext = (Button) findViewById(R.id.top_bar_right);
        mAdapter = new PictureAdapter(this, isMutiCheck, maxImages);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets canceled as the default each time the screen resumes, so leaving without a later
        // setResult reports no selection.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes the UI-thread callback in loadData return early if a query
        // finishes after destroy.
        mAdapter.clear();
        mAdapter = null;
        mGridView = null;
    }

    public void onShowAlbumList(View view) {
        Intent i = new Intent(this, AlbumActivity.class);
        // Request code 200 is handled in onActivityResult, which switches bucket and reloads the
        // grid.
        startActivityForResult(i, 200);
    }

    @Override
    protected void setListeners() {
        mTopBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);// cancel
                finish();
            }
        });
        mTopNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Keys are the selected paths and values their selection order.
                TreeMap<String, Integer> maps = mAdapter.getMaps();
                if (maps.size() != 0) {
                    // 对图片路径进行排序，按照选择图片的顺序
                    showDialog(DIALOG_PROCESS);
                    ArrayList<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(maps.entrySet());
                    // Ascending order by value restores the tap order; for example {a=2, b=1}
                    // yields [b, a].
                    Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
                        @Override
                        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                            return o1.getValue() - o2.getValue();
                        }
                    });
                    ArrayList<String> list = new ArrayList<String>();
                    for (Map.Entry<String, Integer> e : l) {
                        list.add(e.getKey());
                    }
                    // The paths are copied into list before the adapter is cleared and the result
                    // is set.
                    mAdapter.clear();
                    removeDialog(DIALOG_PROCESS);
                    Intent i = new Intent();
                    i.putStringArrayListExtra("FILE_LIST", list);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {
                    ToastUtil.showMessage(PictureActivity.this, R.string.component_need_choose_picture_tip);
                }
            }
        });
    }

    @Override
    protected void logic() {
        // Puts a placeholder item with id -1 first in the grid; loadData then appends the real
        // images after it. initDatas repeats the same steps.
        List<AlbumItem> list = new ArrayList<AlbumItem>();
        AlbumItem item = new AlbumItem();
        item.setId(-1);
        list.add(0, item);
        mAdapter.addItems(list);
        loadData();

    }

    @Override
    protected String initTitleText() {
        return null;
    }

    private void getLastBucketId() {
        // Restores the bucket chosen in an earlier session; without preferences the field defaults
        // stay.
        if (preferenceUtil != null) {
            Long bucketId = preferenceUtil.getLastBucketId();
            lastBucketId = bucketId;

            String buckName = preferenceUtil.getLastBucketName();
            lastBucketName = buckName;
        }
    }


    private void firstUse() {
        // The flag is cleared before the dialog is shown, so the first-use dialog appears only on
        // the first run.
        Boolean albums = preferenceUtil.getFirstUsePicture(true);
        if (albums) {
            preferenceUtil.setFirstUsePicture(false);
            showDialog(DIALOG_FIRST_USE);
        }
    }

    /**
     * Loads every image in one bucket, newest first by DATE_MODIFIED. mCurrentPageIndex is only
     * logged; the query has no limit or offset.
     */
    public List<AlbumItem> getAlbums(Activity context, long bucketId) {

        System.out.println("------> album.mCurrentPageIndex=" + mCurrentPageIndex);
        List<AlbumItem> galleryList = new ArrayList<AlbumItem>();
        try {
            ContentResolver cr = context.getContentResolver();
            String[] columns = {Images.Media._ID, Images.Media.DATA};
            // bucketId is a long turned into digits, so the selection holds only a number.
            String selection = "bucket_id=" + String.valueOf(bucketId);
            String sortOrder = Images.Media.DATE_MODIFIED + " desc ";

            Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, sortOrder);
            try {

            if (cur.moveToFirst()) {
                int id_column = cur.getColumnIndex(Images.Media._ID);
                int image_id_column = cur.getColumnIndex(Images.Media.DATA);

                do {
                    int id = cur.getInt(id_column);
                    String image_path = cur.getString(image_id_column);
                    AlbumItem item = new AlbumItem();
                    item.setId(id);
                    item.setmImagePath(image_path);

                    // Rows whose file is no longer on disk are skipped, so the list can be shorter
                    // than the MediaStore count.
                    File f = new File(image_path);
                    if (f != null) {
                        if (f.exists()) {
                            galleryList.add(item);
                        }
                    }

                } while (cur.moveToNext());
            }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            Log.e(BaseActivity.class.getSimpleName(), "------> getAlbums.exception=" + e.getMessage());
        }
        Log.d(BaseActivity.class.getSimpleName(), "--------> album.list.size:" + galleryList.size());
        return galleryList;
    }

    /**
     * Same as the bucket overload but with no selection, so it returns all external images.
     */
    public List<AlbumItem> getAlbums(Activity context) {
        Log.d(BaseActivity.class.getSimpleName(), "------> album.mCurrentPageIndex=" + mCurrentPageIndex);
        System.out.println("------> album.mCurrentPageIndex=" + mCurrentPageIndex);
        List<AlbumItem> galleryList = new ArrayList<AlbumItem>();
        try {
            ContentResolver cr = context.getContentResolver();
            String[] columns = {Images.Media._ID, Images.Media.DATA};
            String sortOrder = Images.Media.DATE_MODIFIED + " desc ";
            Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder);
            try {
            System.out.println("cur.length->" + cur.getCount());
            if (cur.moveToFirst()) {
                int id_column = cur.getColumnIndex(Images.Media._ID);
                int image_id_column = cur.getColumnIndex(Images.Media.DATA);
                do {
                    int id = cur.getInt(id_column);
                    String image_path = cur.getString(image_id_column);

                    AlbumItem item = new AlbumItem();
                    item.setId(id);
                    item.setmImagePath(image_path);

                    File f = new File(image_path);
                    if (f != null) {
                        if (f.exists()) {
                            galleryList.add(item);
                        }
                    }

                } while (cur.moveToNext());
            }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            Log.e(BaseActivity.class.getSimpleName(), "------> getAlbums.exception=" + e.getMessage());
        }
        Log.d(BaseActivity.class.getSimpleName(), "--------> album.list.size:" + galleryList.size());
        return galleryList;
    }

    /**
     * Same single-row COUNT(1) query as in AlbumActivity; any failure yields 0.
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

    /**
     * Builds the Uri of the fixed capture file under StorageUtil's path, calling createFileDir
     * first. takePhoto and the results for requests 201 and 3 all use this one path.
     */
    private Uri getImageURI() {
        String fileName = TMP_TAKEPHOTO_NAME;
        File file = new File(StorageUtil.getFilePath(this, fileName));
        StorageUtil.createFileDir(this, fileName);
        return Uri.fromFile(file);
    }

    public void takePhoto() {
        Uri oUrl = getImageURI();
        // EXTRA_OUTPUT makes the camera app write the full image to that file; the result comes
        // back as request 201.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (oUrl != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, oUrl);
        }
        startActivityForResult(intent, 201);
    }

    /**
     * Scroll state recorded by onScroll and onScrollStateChanged to decide when to load more.
     */
    protected int mScrollState;
    protected int mLastVisibleIndex;
    protected final int MAX_ROWS = 100;

    protected int mCurrentPageIndex = 0;
    protected int mCurrentItemCount = 0;
    protected int mVisiableItemCount = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        int result = mAdapter.getCount();
        Log.d(BaseActivity.class.getSimpleName(), "----------> album.mCurrentPageIndex=" + mCurrentPageIndex + ",result=" + result + ",lastBucketCoun=" + lastBucketCount + ",mLastVisibleIndex=" + mLastVisibleIndex);
        // Loads more when scrolling stops, the last visible position equals the adapter count, and
        // the images shown (count minus the placeholder) are fewer than lastBucketCount. Example:
        // 31 items and a bucket of 50 give 30 < 50, so loadData runs.
        if (mScrollState == SCROLL_STATE_IDLE
                && mLastVisibleIndex == result
                && (mAdapter.getCount() - 1) < lastBucketCount) {
            // is at bottom
            loadData();
        }
    }

    /**
     * Queries on a worker thread, then appends on the UI thread; mCurrentPageIndex rises only when
     * rows came back, and the spinner hides either way.
     */
    private void loadData() {
        loading(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                final List<AlbumItem> list;
                // Bucket 0 means all images.
                if (lastBucketId == 0)
                    list = getAlbums(PictureActivity.this);
                else
                    list = getAlbums(PictureActivity.this, lastBucketId);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The activity may have been destroyed while the query ran.
                        if (mAdapter == null) {
                            return;
                        }
                        if (list != null && list.size() > 0) {
                            mAdapter.addItems(list);
                            mCurrentPageIndex++;
                        }
                        loading(false);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisiableItemCount = visibleItemCount;
        mLastVisibleIndex = firstVisibleItem + visibleItemCount;
        mCurrentItemCount = totalItemCount;
    }

    Animation mAnimation = null;

    /**
     * Shows or hides the bottom loading row with a rotating icon.
     */
    private void loading(boolean isShow) {
        if (mLoadingView != null) {
            ImageView iv = (ImageView) findViewById(R.id.grid_bottom_loading_iv);
            if (mAnimation == null) {
                mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            }
            if (isShow) {
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (mAnimation != null) {
                    iv.setAnimation(mAnimation);
                }
            } else {
                mLoadingView.setVisibility(View.GONE);
                // mAnimation is non-null here because the step above loads it whenever it is null;
                // nulling it makes the next show load a fresh animation.
                mAnimation.cancel();
                mAnimation = null;
            }
        }
    }

    public void initDatas() {
        // For all images the total is recounted; for a bucket, lastBucketCount already came from
        // AlbumActivity's result.
        if (lastBucketId == 0) {
            lastBucketCount = getCount(this);
        }
        Log.d(BaseActivity.class.getSimpleName(), "------> lastBucketCount=" + lastBucketCount);
        Log.d(BaseActivity.class.getSimpleName(), "------> lastBucketName=" + lastBucketName);
        mAlbumNameTV.setText(lastBucketName);

        List<AlbumItem> list = new ArrayList<AlbumItem>();
        AlbumItem item = new AlbumItem();
        item.setId(-1);
        list.add(0, item);
        // Callers clear the adapter first, so the placeholder ends up at position 0 again.
        mAdapter.addItems(list);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    // Picking a bucket resets paging, saves the choice to preferences for the next
                    // session, clears the grid and reloads it through initDatas. Missing extras
                    // read as 0 or null.
                    mCurrentPageIndex = 0;
                    if (data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            lastBucketId = b.getLong("LAST_BUCKET_ID");
                            lastBucketCount = b.getInt("LAST_ALBUM_ITEM_COUNT");
                            lastBucketName = b.getString("LAST_BUCKET_NAME");
                            if (preferenceUtil != null) {
                                preferenceUtil.setLastBucketId(lastBucketId);
                                preferenceUtil.setLastBucketName(lastBucketName);
                                preferenceUtil.setLastAlbumItemCount(lastBucketCount + "");
                            }
                            mAlbumNameTV.setText(lastBucketName);
                            mAdapter.clear();
                            initDatas();
                        }
                    }
                } else {
                    Log.d(PictureActivity.class.getSimpleName(), ">>>>>>>  cancel ");
                }
                break;
            case 201:
                if (resultCode == RESULT_OK) {
                    // The camera wrote into the fixed file from getImageURI.
                    File file = new File(getImageURI().getPath());

                    if (file != null && file.exists()) {
                        int degree = BitmapUtils.getBitmapDegree(file.getAbsolutePath());
                        Log.d(BaseActivity.class.getSimpleName(), "-------> 图片旋转角度:" + degree);

                        // The output gets a timestamped name, so each shot becomes its own file.
                        File outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
                        if (!outFile.exists()) {
                            try {
                                outFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                        Bitmap bm = null;
                        BitmapFactory.Options opts = new BitmapFactory.Options();

                        int[] values = BitmapUtils.getImageInfo(file.getAbsolutePath());
                        // Downsamples so the larger scaled side lands near 800. For example, 3264
                        // and 2448 give 4 and 3, so inSampleSize is 4. Values under 800 give 0,
                        // which BitmapFactory treats as 1.
                        int xScale = values[0] / 800;
                        int yScale = values[1] / 800;
                        opts.inSampleSize = xScale > yScale ? xScale : yScale;

                        bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        // If the image cannot be decoded, the handler returns without setting a
                        // result, finishing, or calling super.onActivityResult.
                        if (bm == null) {
                            return;
                        }

                        // Rotation uses the degree read from the capture file before decoding.
                        if (degree > 0) { // 角度
                            bm = BitmapUtils.rotateBitmapByDegree(bm, degree);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, PICTURE_COMPRESS_RATE, stream);

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(outFile, false);
                            fos.write(stream.toByteArray());
                            fos.flush();
                            stream.close();
                            fos.close();
                            // On success the caller receives the new file's absolute path as a
                            // one-item FILE_LIST; otherwise the capture is deleted and the result
                            // is canceled.
                            if (outFile != null && outFile.exists()) {
                                Log.d(BaseActivity.class.getSimpleName(), ">>>>>> startPhotoZoom file.length=" + outFile.length());
                                Log.d(BaseActivity.class.getSimpleName(), ">>>>>> 输出的文件绝对路径＝" + outFile.getAbsolutePath() + ",文件大小=" + outFile.length());
                                ArrayList<String> fileList = new ArrayList<String>();
                                fileList.add(outFile.getAbsolutePath());
                                Intent i = new Intent();
                                i.putStringArrayListExtra("FILE_LIST", fileList);
                                setResult(Activity.RESULT_OK, i);
                            } else {
                                FileUtil.deleteFile(file.getAbsolutePath());
                                setResult(Activity.RESULT_CANCELED);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Bitmap memory is freed explicitly once the JPEG bytes are on disk.
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                        }

                        System.gc();
                        // Removes the temporary capture so the fixed name is free for the next
                        // shot; the activity then finishes with whatever result was set.
                        if (file.exists() && file.length() > 0) {
                            Log.d(BaseActivity.class.getSimpleName(), "------> delete file from local=" + file.getAbsolutePath());
                            FileUtil.deleteFile(file.getAbsolutePath());
                        }
                        finish();
                    } else {
                        return;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, any capture file already written is removed.
                    Log.d(BaseActivity.class.getSimpleName(), "------> delete from carme when cancel ");
                    String f = getImageURI().getPath();
                    File file = new File(f);
                    if (file.exists() && file.length() > 0) {
                        FileUtil.deleteFile(f);
                    }
                }
                break;

            case 3:
                // Request 3 returns the capture file path as is, without re-encoding, and does not
                // finish the activity.
                if (resultCode == RESULT_OK) {

                    File file = new File(getImageURI().getPath());
                    if (file.exists()) {
                        Log.d(BaseActivity.class.getSimpleName(), ">>>>>> 文件绝对路径＝" + file.getAbsolutePath() + ",文件大小=" + file.length());
                        ArrayList<String> fileList = new ArrayList<String>();
                        fileList.add(file.getAbsolutePath());
                        Intent i = new Intent();
                        i.putStringArrayListExtra("FILE_LIST", fileList);
                        setResult(Activity.RESULT_OK, i);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                }
                break;
            default:
                break;
        }
        // Reached for every request code except when the camera branch returns early above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
