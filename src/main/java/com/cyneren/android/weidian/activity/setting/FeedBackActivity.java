/*
 * Lets the user write feedback text, attach compressed pictures and send both to the server.
 * Pictures come back from the album picker (request 200) or the camera (request 204). Each is
 * shrunk to at most 800 pixels on its longer side, saved as a new JPEG and shown as a thumbnail in
 * layoutPicContainers, with the thumbnail view's tag holding the saved path. On Send, an upload
 * token is fetched and the thumbnails are uploaded one at a time from index 1, chained through
 * each upload's success callback. The collected URLs end up in mTempImageList, and sendAll then
 * posts the text with those URLs.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.FeedBackReq;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.StorageUtil;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.ScrollGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: FeedBackActivity<br>
 * Description: 意见反馈<br>
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

    /**
     * File name under app storage for the camera capture; getTempUri builds its Uri and case 204
     * reads the captured photo from it.
     */
    private static final String PICTURE_TMP_NAME = "picture_temp_name.jpg";

    private EditText editTextFeedBack;
    private Button btnCancel, btnSend;

    private ImageLoader mImageLoader;
    private PreferenceUtil mPreference;
    /**
     * Universal Image Loader settings used for every thumbnail: disc and memory caching, EXIF
     * orientation, a fallback image on failure and ARGB_8888 decoding.
     */
    protected DisplayImageOptions options;
    private ScrollGridView mGridView;
    private String shopId;
    /**
     * Remote URLs of the pictures uploaded so far, in upload order; sendAll turns this list into
     * the screenshot field.
     */
    private final List<String> mTempImageList = new ArrayList<String>();

    private LinearLayout layoutPicContainers;
    /**
     * Working list of picture paths while a picker or camera result is processed; it is replaced
     * by the compressed paths and emptied once their thumbnails are added.
     */
    private List<String> mFileList = new ArrayList<String>();

    private String qiniuToken;
    /**
     * Holds the upload token from the server; it must be set before sendPic passes it to
     * IO.putFile.
     */
    private Authorizer auth = new Authorizer();
    /**
     * Set by sendAll to whether any uploaded picture URL is present.
     */
    private boolean isImage=false;
    private ImageView  imageViewAddPic;
    /**
     * Index in layoutPicContainers of the thumbnail being uploaded. It starts at 1 because child 0
     * is the add tile, and it goes back to 1 only on upload failure.
     */
    private int nowPosition=1;
    /**
     * True while an upload is in flight; sendPic returns at once when it is set, so a second Send
     * tap cannot start a parallel chain.
     */
    private boolean uploading;



    @Override
    protected String initTitleText() {
        return "意见反馈";
    }

    @Override
    protected void initContext() {
        setContentView(R.layout.feed_back);
        mImageLoader = ImageLoader.getInstance();
        mPreference = new PreferenceUtil(this);
        // The user id from preferences is used as the shop id in the feedback request.
        shopId = mPreference.getUserId();
        // 显示图片的配置
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).considerExifParams(true)
                .showImageOnFail(R.drawable.defult_img)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    protected void findViews() {
        editTextFeedBack = (EditText) findViewById(R.id.editText_feedBack);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSend = (Button) findViewById(R.id.btn_save);
        btnSend.setText("发送");
        layoutPicContainers = (LinearLayout) findViewById(R.id.linearLayout_picContainer);
        btnCancel.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
        // Must run after layoutPicContainers is found, because initPicLayout adds the add tile as
        // the container's first child.
        initPicLayout();
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    /**
     * 初始化产品图片的上传布局
     */
    private void initPicLayout(){
        View view = LayoutInflater.from(this).inflate(R.layout.product_item_image, null);
        // The tag "ADD" marks the add tile. It always sits at index 0, which is why uploads and
        // the picker limit skip or subtract one child.
        view.setTag("ADD");
        imageViewAddPic = (ImageView) view.findViewById(R.id.product_image_iv);
        ImageButton imageClose = (ImageButton) view.findViewById(R.id.product_image_close_ib);
        imageViewAddPic.setBackgroundResource(R.drawable.product_item_add_pic);
        // onClick identifies this tile by reference through the imageViewAddPic field.
        imageViewAddPic.setOnClickListener(this);
        layoutPicContainers.addView(view);
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel){
            finish();
        }else if(v == btnSend){
            String feedBack = editTextFeedBack.getText().toString().trim();
            // The child count includes the add tile, so a value above 1 means at least one picture
            // thumbnail is present.
            int childCount=layoutPicContainers.getChildCount();
            if(childCount>1){
                if (JalvadorUtil.isNetworkAvailable(this)){
                    // Pictures need a fresh upload token first, so the text is not sent here;
                    // sendAll runs at the end of the upload chain.
                    config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            try {
                                JSONObject loginResultJson = new JSONObject(json);
                                // Only a status of "success" (any letter case) starts the upload;
                                // any other status, or a JSON error, ends the request with no
                                // message to the user.
                                if(loginResultJson.optString("status").equalsIgnoreCase("success")){
                                    JSONObject data = loginResultJson.optJSONObject("data");
                                    // The token goes into auth before sendPic runs, and domain
                                    // becomes the prefix of each uploaded picture's URL.
                                    qiniuToken=data.optString("token");
                                    String bucketName=data.optString("domain");
                                    auth.setUploadToken(qiniuToken);
                                    // Child 1 is the first picture because child 0 is the add
                                    // tile; its tag is the compressed file path.
                                    View v=layoutPicContainers.getChildAt(1);
                                    sendPic("" + v.getTag(),bucketName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            ToastUtil.showMessage(FeedBackActivity.this, error.getMessage());
                        }
                    });
                }else {
                    ToastUtil.showMessage(this,R.string.common_network_unavaiable);
                }
            }else {
                // With no pictures attached, the trimmed text is posted directly.
                sendAll(feedBack);
            }

        }else if(v == imageViewAddPic){
            Intent intent = new Intent(this,PictureActivity.class);
            intent.putExtra("MUTI_CHECK",true);
            // Caps the picker at nine pictures in total. For example, 3 thumbnails give a child
            // count of 4, so the picker may return up to 9 - 3 = 6 more.
            intent.putExtra("MAX_IMAGE",(9-(layoutPicContainers.getChildCount()-1)));
            startActivityForResult(intent,200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("back","-----onActivityResult");
        // Any uploaded URLs collected before are dropped whenever a result arrives.
        mTempImageList.clear();
        switch (requestCode) {
            case 200://选择相册的返回结果
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> fileList = data.getStringArrayListExtra("FILE_LIST");
                    if (fileList != null && fileList.size() > 0) {
                        // The picker's list becomes the working list; it is replaced below by the
                        // compressed paths.
                        mFileList = fileList;
                        final String path = mFileList.remove(0);
                        int[] infos = BitmapUtils.getImageInfo(path);
                        Log.d("BaseActivity", ">>>>>> infos[0]=" + infos[0] + ",=infos[1]" + infos[1]);
                        mFileList.add(0, path);
                        Log.d("BaseActivity", ">>>>>> 上传的图片数量=" + mFileList.size());
                        List<String> comps = new ArrayList<String>();
                        // Each picked file is compressed on its own. A file that throws is skipped
                        // with a toast and adds nothing to comps, so the thumbnails below show
                        // only the files that succeeded.
                        for (String f : mFileList) {
                            int[] infos_before = BitmapUtils.getImageInfo(f);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + infos_before[0]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + infos_before[1]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + infos_before[2]);
                            try {
                                // 读取图片的旋转角度
                                int degree= BitmapUtils.getBitmapDegree(f);
                                Log.d("BaseActivity", "------> 图片旋转角度:" + f);
                                // The output is named after the current time in milliseconds, so
                                // each compressed copy gets a new file rather than overwriting the
                                // source.
                                File outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                int rawWidth = infos_before[0];
                                int rawHeight = infos_before[1];
                                // The longer side divided by 800 gives a rough decode subsample.
                                // For 1600x1200 it is 2, which decodes about 800x600. Images 800
                                // pixels or smaller give 0, which the decoder treats as 1.
                                if (rawWidth > rawHeight) {
                                    options.inSampleSize = rawWidth / 800;
                                } else {
                                    options.inSampleSize = rawHeight / 800;
                                }

                                Bitmap bm = BitmapFactory.decodeFile(f, options);
                                // 不等于0，表示需要旋转
                                if (degree > 0) {
                                    bm= BitmapUtils.rotateBitmapByDegree(bm, degree);
                                }
                                // Sizes are read after any rotation, so the 800 limit applies to
                                // the picture as it will be shown.
                                int width = bm.getWidth();
                                int height = bm.getHeight();
                                double dstWidth = 800;
                                double dstHeight = 800;
                                double rate = 0;
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Two passes fit the bitmap inside 800x800 while keeping its
                                // aspect ratio. For 1000x750 the first pass sets rate 1.25 and
                                // height 600; the second sees 750 > 600, divides 1000 by 1.25 and
                                // gives 800x600.
                                if (width > dstWidth) {
                                    Log.d("BaseActivity", "------> width=" + width + ",height=" + height);
                                    rate = width / dstWidth;
                                    Log.d("BaseActivity", "------> rate=" + rate);
                                    dstHeight = height / rate;
                                    Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                                } else {
                                    dstWidth = width;
                                }
                                // For a tall 750x1000 bitmap, the first pass keeps width 750, then
                                // 1000 > 800 gives rate 1.25 and width 600, so the result is
                                // 600x800.
                                if (height > dstHeight) {
                                    Log.d("BaseActivity", "------> width=" + width + ",height=" + height);
                                    rate = height / dstHeight;
                                    Log.d("BaseActivity", "------> rate=" + rate);
                                    dstWidth = width / rate;
                                    Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                                } else {
                                    dstHeight = height;
                                }
                                Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
                                // The bitmap is encoded as JPEG at quality 90 into memory, then
                                // written in one go to the output file, overwriting it if it
                                // exists.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                                FileOutputStream fos = new FileOutputStream(outFile, false);
                                fos.write(baos.toByteArray());
                                fos.flush();
                                baos.close();
                                fos.close();
                                System.gc();
                                // Only a fully written file is added to the compressed list.
                                comps.add(outFile.getAbsolutePath());
                                infos_before = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + infos_before[0]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + infos_before[1]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + infos_before[2]);
                                // Both the decoded and the scaled bitmaps are recycled once
                                // written, to free their pixel memory before the next picture is
                                // decoded.
                                if ((null != bm)&& !bm.isRecycled()) {
                                    bm.recycle();
                                }
                                if ((null != bmp)&& !bmp.isRecycled()) {
                                    bmp.recycle();
                                }
                                System.gc();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("BaseActivity", " compress exception=" + e .getLocalizedMessage());
                                ToastUtil.showMessage(this, "图片处理失败，已跳过该图片");
                            }
                        }
                        // From here on, only compressed paths remain in the working list.
                        mFileList = comps;
                        for (int i = 0; i < mFileList.size(); i++) {
                            String imagePath = mFileList.get(i);
                            File file = new File(imagePath);
                            if (file.exists() && !imagePath.startsWith("file://")) {
                                imagePath = "file://" + imagePath;
                            }
                            View view = LayoutInflater.from(this).inflate(R.layout.product_item_image, null);
                            // The tag is how the upload chain finds this picture's file later.
                            view.setTag(mFileList.get(i));
                            ImageView imageView = (ImageView) view.findViewById(R.id.product_image_iv);
                            ImageView ibview = (ImageView) view.findViewById(R.id.product_image_close_ib);
                            ibview.setVisibility(View.VISIBLE);
                            // Removing the thumbnail also removes it from the upload, since
                            // uploads walk the container's children.
                            ibview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    layoutPicContainers.removeView(view);
                                }
                            });
                            // The BitmapFactory.Options locals are scoped to the compression code,
                            // so options here is the DisplayImageOptions field.
                            mImageLoader.displayImage(imagePath, imageView,options, null);
                            layoutPicContainers.addView(view);
                        }
                        // Emptied so the next camera result does not compress these files a second
                        // time.
                        mFileList.clear();
                    }
                }
                break;
            case 204:// 拍照
                if (resultCode == RESULT_OK && data != null) {
                    // The camera writes to the fixed temp file, so the path comes from getTempUri
                    // and not from the returned intent, though a null intent still skips this
                    // case.
                    String path = getTempUri().getPath();
                    Log.d("BaseActivity", ">>>>>> 204.path=" + path + ",mFileList.size=" + mFileList.size());
                    if (!StringUtil.isBlank(path)) {
                        // Added at the front of whatever is left in the working list, which is
                        // normally empty after an earlier result.
                        mFileList.add(0, path);
                    }
                    List<String> comps = new ArrayList<String>();
                    Log.d("BaseActivity", ">>>>>> 上传的图片数量=" + mFileList.size());
                    for (String f : mFileList) {
                        Log.d("BaseActivity", "------> s" + f);
                        File file = new File(f);
                        // Paths whose file does not exist are skipped before any decoding.
                        if (file == null || !file.exists()) {
                            System.out.println("文件[" + f + "]不存在,跳过该文件!");
                            continue;
                        }
                        // 读取图片的旋转角度
                        int degree= BitmapUtils.getBitmapDegree(f);
                        Log.d("BaseActivity", "------> 图片旋转角度:" + degree);
                        int[] infos = BitmapUtils.getImageInfo(f);
                        int rawWidth = infos[0];
                        int rawHeight = infos[1];
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + rawWidth);
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + rawHeight);
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + infos[2]);
                        File outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Same subsample rule as the album case, but it is worked out outside the
                        // try, so an error while reading the image info is not caught here.
                        if (rawWidth > rawHeight) {
                            options.inSampleSize = rawWidth / 800;
                        } else {
                            options.inSampleSize = rawHeight / 800;
                        }
                        // From decode to recycle, the steps match the album case: rotate, fit
                        // inside 800x800, JPEG at 90, write, then recycle.
                        try {
                            Bitmap bm = BitmapFactory.decodeFile(f, options);
                            // 不等于0，表示需要旋转
                            if (degree > 0) {
                                bm= BitmapUtils.rotateBitmapByDegree(bm, degree);
                            }
                            int width = bm.getWidth();
                            int height = bm.getHeight();
                            double dstWidth = 800;
                            double dstHeight = 800;
                            double rate = 0;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (width > dstWidth) {
                                Log.d("BaseActivity", "------> width=" + width + ",height=" + height);
                                rate = width / dstWidth;
                                Log.d("BaseActivity", "------> rate=" + rate);
                                dstHeight = height / rate;
                                Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                            } else {
                                dstWidth = width;
                            }
                            if (height > dstHeight) {
                                Log.d("BaseActivity", "------> width=" + width + ",height=" + height);
                                rate = height / dstHeight;
                                Log.d("BaseActivity", "------> rate=" + rate);
                                dstWidth = width / rate;
                                Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                            } else {
                                dstHeight = height;
                            }
                            Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                            FileOutputStream fos = new FileOutputStream(outFile, false);
                            fos.write(baos.toByteArray());
                            fos.flush();
                            baos.close();
                            fos.close();
                            System.gc();
                            comps.add(outFile.getAbsolutePath());
                            infos = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + infos[0]);
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + infos[1]);
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + infos[2]);
                            if ((null != bm)&& !bm.isRecycled()) {
                                bm.recycle();
                            }
                            if ((null != bmp)&& !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            System.gc();
                        } catch (Exception e) {
                            Log.d("BaseActivity", " compress exception=" + e .getLocalizedMessage());
                            ToastUtil.showMessage(this, "图片处理失败，已跳过该图片");
                        }
                    }
                    // Only the files that compressed without error get thumbnails below.
                    mFileList = comps;
                    System.out.println(mFileList.size());
                    for (int i = 0; i < mFileList.size(); i++) {
                        String imagePath = mFileList.get(i);
                        File file = new File(imagePath);
                        if (file.exists() && !imagePath.startsWith("file://")) {
                            imagePath = "file://" + imagePath;
                        }
                        View view = LayoutInflater.from(this).inflate(R.layout.product_item_image, null);
                        view.setTag(mFileList.get(i));
                        ImageView imageView = (ImageView) view.findViewById(R.id.product_image_iv);
                        ImageView ibview = (ImageView) view.findViewById(R.id.product_image_close_ib);
                        ibview.setVisibility(View.VISIBLE);
                        ibview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutPicContainers.removeView(view);
                            }
                        });
                        mImageLoader.displayImage(imagePath, imageView, options, null);
                        layoutPicContainers.addView(view);
                    }
                    // Cleared so the temp path and compressed files are not processed again.
                    mFileList.clear();
                }
                break;
            default:
                break;
        }
        // The base class still receives every result after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 此处为生成临时图片的Uri
     */
    private Uri getTempUri() {
        // The path is the same on every call, so each photo overwrites the previous temp file.
        String path =  StorageUtil.getFilePath(this, PICTURE_TMP_NAME);
        Uri tempPhotoUri = Uri.fromFile(new File(path));
        return tempPhotoUri;
    }


    /**
     * Posts the feedback with the shop id, the text and the uploaded picture URLs. It is called
     * directly from onClick, or by sendPic after the last upload.
     */
    public void sendAll(String feedBack){
        FeedBackReq req = new FeedBackReq();
        req.setShop_id(shopId);
        req.setFeedback(feedBack);
        boolean isText;
        // The upload chain passes the text untrimmed, so whitespace-only text counts as text on
        // that path but not when sent directly from onClick.
        if(TextUtils.isEmpty(feedBack)){
            isText = false;
            LeeLogUtil.i("BaseActivity", "无文字");
        }else {
            isText = true;
            LeeLogUtil.i("BaseActivity", "有文字");
        }
        // Whether pictures are attached depends only on the URLs uploaded so far, not on the
        // thumbnails on screen.
        if(mTempImageList != null && mTempImageList.size()>0) {
            isImage = true;
            LeeLogUtil.i("BaseActivity", "有图片");
        }else {
            isImage = false;
            LeeLogUtil.i("BaseActivity", "无图片");
        }
        // At least text or one uploaded picture is required; otherwise only a centred prompt is
        // shown.
        if(isText || isImage){
            LeeLogUtil.i("BaseActivity", "有图片或者有文字");
            if(mTempImageList != null && mTempImageList.size()>0){
                String Json = gson.toJson(mTempImageList);
                // The URL list is sent as a JSON array of strings, in upload order.
                req.setScreenshot(gson.toJson(mTempImageList));
                System.out.println("---screen--->"+Json);
            }
            if (JalvadorUtil.isNetworkAvailable(this)){
                config.feedBack( "" ,req, new JalvadorAsyncResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // On success the activity closes after showing the thanks message.
                        dismissProgressDialog();
                        showCenterToast(getResources().getString(R.string.tips_feedbackSuccess));
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // On failure the screen stays open and the collected URLs are kept.
                        dismissProgressDialog();
                        ToastUtil.showMessage(FeedBackActivity.this, error.getMessage());
                    }
                });
            }else {
                ToastUtil.showMessage(this,R.string.common_network_unavaiable);
                dismissProgressDialog();
            }
        }else {
            showCenterToast("请输入反馈文字或反馈图片！");
        }

    }

    /**
     * 获取文件名（无后缀）
     */
    public String getFileName(String pathandname) {
        // Takes the text between the last "/" and the last "." in the path. For example,
        // "/a/b/123.jpg" gives "123".
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            // Null is returned when there is no "/" or no "."; sendPic then starts its key with
            // the text "null".
            return null;
        }

    }



    /**
     * 七牛云的图片上传
     * @param filePath
     */
    public void sendPic(String filePath,final String bucketName) {
        // Uploads one file to Qiniu. On success it either uploads the next thumbnail or calls
        // sendAll, so it runs once per picture with only one upload in flight.
        System.out.println("---now Position--:"+nowPosition);
        if (uploading){
            return;
        }else {
            uploading=true;
            File f=new File(filePath);
            LeeLogUtil.i("BaseActivity","文件上传的后缀名："+f.getAbsolutePath());
            LeeLogUtil.i("BaseActivity","文件上传的后缀名1："+getFileName(f.getAbsolutePath()));
            // The key is the file name, then the current time in milliseconds, then ".jpg". For
            // "/x/123.jpg" at time 456 it is "123456.jpg".
            final String key =getFileName(f.getAbsolutePath())+String.valueOf(System.currentTimeMillis())+ ".jpg";
            PutExtra extra = new PutExtra();
            extra.params = new HashMap<String, String>();
            // Custom variables in the upload carry an "x:" prefix; this one labels the upload as
            // feedback.
            extra.params.put("x:a", "意见反馈");
            IO.putFile(auth, key, f, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                    // Progress as a whole percentage, for example 512 of 2048 bytes gives 25; it
                    // is only printed.
                    int percent = (int) (current * 100 / total);
                    System.out.println(percent);
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading=false;
                    String key = ret.getKey();
                    // The URL joins the domain and the key with no separator, so the domain from
                    // the token response must already end with one if needed.
                    String url=bucketName+key;
                    System.out.println(ret.toString()+",,,,"+url);
                    mTempImageList.add(url);
                    // Walks indices 1 to childCount - 1. With 3 thumbnails the child count is 4,
                    // so uploads run at 1, 2 and 3, and after index 3 the feedback is sent.
                    if(nowPosition<layoutPicContainers.getChildCount()-1){
                        nowPosition++;
                        System.out.println("---now Position-2-:" + nowPosition);
                        sendPic((String) layoutPicContainers.getChildAt(nowPosition).getTag(), bucketName);
                    }else{
                        // The text is read again here, so edits made during the upload are
                        // included.
                        sendAll(editTextFeedBack.getText().toString());
                    }
                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading=false;
                    System.out.println(ret.toString());
                    dismissProgressDialog();
                    ToastUtil.showMessage(FeedBackActivity.this, "上传第" + nowPosition + "张图片失败");
                    // Resetting the index and clearing the URLs makes the next Send upload every
                    // picture again from the first one.
                    nowPosition=1;
                    mTempImageList.clear();
                }
            });

        }
    }



}
