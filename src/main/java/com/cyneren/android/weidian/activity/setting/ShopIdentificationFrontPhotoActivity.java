/*
 * Lets the user pick one photo of the front of an identity card, crop it, shrink it to a small
 * JPEG and upload it to Qiniu cloud storage. Picking goes through PictureActivity (request 200),
 * then a crop screen that writes to a fixed file (request 204), then onActivityResult's resize
 * step, which saves the result and records its path in preferences. The first tap on submit starts
 * picking; once isSelectImg is set, submit fetches an upload token, then sendPic uploads the file
 * at uploadIconPath. On success, the uploaded image's URL is saved to preferences and the screen
 * closes.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.StorageUtil;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopIdentificationFrontPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code sent with the camera intent in getCameraPhoto; onActivityResult has cases only
     * for 200 and 204.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private Uri photoUri;
    private ImageButton btnBack;
    private Button submit;
    private Button select;
    private ImageView frontImg;
    private String mImagePath;
    /**
     * Set once a processed image exists, either restored in findViews or produced by the 204
     * branch, and from then on submit uploads instead of opening the picker.
     */
    private boolean isSelectImg = false;
    private PreferenceUtil mPreference;
    private static final String HEAD_IMG_NAME = "my_cardfront.jpg";
    /**
     * Receives the camera output path chosen in getCameraPhoto.
     */
    private String path = "";
    private String qiniuToken;
    private String iconPath;
    private String uploadIconPath;
    private String bucketName;
    protected DisplayImageOptions options;
    /**
     * Static, so every instance of this screen shares one Authorizer; getToken sets its upload
     * token just before each upload.
     */
    public static Authorizer auth = new Authorizer();

    @Override
    protected void initContext() {
        setContentView(R.layout.activity_shopidentificationfrontphoto);
        mPreference = new PreferenceUtil(this);

        // Display settings for the preview: failed loads show the default image, and EXIF
        // orientation is applied when loading.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).considerExifParams(true)
                .showImageOnFail(R.drawable.defult_img).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        submit = (Button) findViewById(R.id.submit);
        select = (Button) findViewById(R.id.select);
        frontImg = (ImageView) findViewById(R.id.frontImg);
        // A previously processed photo is restored from preferences so the user can submit without
        // picking again.
        String cardpositive_photo_path =mPreference.getcardscan();
        if (!TextUtils.isEmpty(cardpositive_photo_path)) {
            isSelectImg = true;
            uploadIconPath = cardpositive_photo_path.startsWith("file://") ? cardpositive_photo_path.substring("file://".length()) : cardpositive_photo_path;
            select.setVisibility(View.VISIBLE);
            submit.setText("提交身份证正面");
            mImageLoader.displayImage(cardpositive_photo_path, frontImg, options, null);
        }
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        select.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "身份证正面";
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        } else if (view == submit) {
            // The first tap opens the picker; later taps upload whatever uploadIconPath holds.
            if (!isSelectImg) {
                dialogSelectPhoto();
            } else {
                LogUtil.i("BaseActivity", "身份证正面保存的图片地址为：" + uploadIconPath);
                getToken();
            }
        } else if (view == select) {
            dialogSelectPhoto();
        }
    }

    /**
     * Only the gallery picker is offered here; getCameraPhoto is not reached from this method.
     */
    private void dialogSelectPhoto() {
        getLocalImage();
    }

    /**
     * The photo goes to a timestamped file in tempImage on external storage. If storage is not
     * mounted, file stays null and no camera is launched, with no message. Any exception is only
     * printed.
     */
    public void getCameraPhoto() {
        try {
            Intent cameraInent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动摄像头
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = android.os.Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {

                File filePathDir = new File(sdcardPathDir);

                if (!filePathDir.exists()) {
                    filePathDir.mkdirs();
                }
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                cameraInent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 指定拍照后的输出源为photoUri
                startActivityForResult(cameraInent, TAKE_PICTURE);// 拍照后返回Activity显示图像
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for single selection with at most one image; the result returns under code 200.
     */
    protected void getLocalImage() {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("MUTI_CHECK", false);
        intent.putExtra("MAX_IMAGE", 1);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {

        switch (reqCode) {
            case 200:
                if (resCode == RESULT_OK && data != null) {
                    List<String> fileList = data.getStringArrayListExtra("FILE_LIST");
                    if (fileList != null && fileList.size() > 0) {
                        // 只取第一张图片
                        for (String path : fileList) {
                            Log.d("BaseActivity", ">>>>>> path=" + path);
                            File file = new File(path);
                            if (file.exists()) {
                                Log.d("BaseActivity", ">>>>>> fileName=" + file.getName() + ",size=" + file.length());
                            }
                            mImagePath = file.getAbsolutePath();
                            Log.d("BaseActivity","身份证正面选择图片的地址为:"+mImagePath);
                            break;
                        }
                        int[] size = BitmapUtils.getImageInfo(mImagePath);
                        Log.d("BaseActivity", ">>>>>> 宽:" + size[0] + ",高:" + size[1]);
                        // Sends the chosen image to a crop screen whose output is written to the
                        // fixed getImageURI() file and which returns under code 204.
                        JalvadorUtil.startPhotoZoom(this, Uri.fromFile(new File(mImagePath)), 1, 1, -1, -1, getImageURI(), 204);
                        // Cleared so that the 204 branch takes its path from the crop output file,
                        // not from this pick.
                        mImagePath = null;
                    }
                }
                break;
            case 204:
                if (resCode == RESULT_OK && data != null) {
                    // The result is read from the fixed crop file rather than from data, though
                    // data still has to be non-null to get here.
                    mImagePath = getImageURI().getPath();
                    Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);
                    if (!StringUtil.isBlank(mImagePath)) {
                        File file = new File(mImagePath);
                        if (!file.exists()) {
                            ToastUtil.showMessage(this, "文件不存在");
                            return;
                        }
                        Log.d("BaseActivity", ">>>>>> file.length=" + file.length());
                        if (file.length() > 0) {
                            //生成压缩后的图片
                            File compressedFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
                            //压缩前的图片 相关信息
                            int[] imageInfo = BitmapUtils.getImageInfo(mImagePath);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + imageInfo[0]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + imageInfo[1]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + imageInfo[2]);

                            int width = imageInfo[0];
                            int height = imageInfo[1];
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            if (width > height) {
                                // Downsampling divides by the longer side, so 2000x1500 gives 4
                                // and decodes at about 500x375. Sides under 1000 give 1, and under
                                // 500 give 0, which BitmapFactory treats as no downsampling.
                                opts.inSampleSize = width / 500;
                            } else {
                                opts.inSampleSize = height / 500;
                            }
                            Bitmap srcBitmap = BitmapFactory.decodeFile(mImagePath, opts);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (srcBitmap != null) {
                                double srcWidth = srcBitmap.getWidth();
                                double srcHeight = srcBitmap.getHeight();
                                double dstWidth = 500.0;
                                double dstHeight = 500.0;
                                // If width exceeds 500, width becomes 500 and height scales with
                                // it. A 600x800 bitmap gives rate 1.2 and height 666.67. The
                                // second check then gives the same rate and keeps width 500, so
                                // the height may stay above 500.
                                if (srcWidth > dstWidth) {
                                    double rate = srcWidth / dstWidth;
                                    Log.d("BaseActivity", "------> rate=" + rate);
                                    dstHeight = srcHeight / rate;
                                    Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                                } else {
                                    dstWidth = srcWidth;
                                }
                                // Reached with the width unchanged only when width is at most 500.
                                // Here the height is capped at 500: 400x800 gives rate 1.6 and
                                // ends as 250x500. A bitmap within 500x500 is left at its size.
                                if (srcHeight > dstHeight) {
                                    double rate = srcHeight / dstHeight;
                                    dstWidth = srcWidth / rate;
                                } else {
                                    dstHeight = srcHeight;
                                }
                                Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) dstWidth, (int) dstHeight, true);
                                // Quality 90 JPEG is built in memory and then written over
                                // compressedFile. A write error is only logged, and the code still
                                // goes on to use that path.
                                dstBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                                try {
                                    FileOutputStream fos = new FileOutputStream(compressedFile, false);
                                    fos.write(baos.toByteArray());
                                    fos.flush();
                                    baos.close();
                                    fos.close();
                                } catch (Exception e) {
                                    Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
                                }

                                // createScaledBitmap can return the source itself when the size is
                                // unchanged, so the isRecycled check keeps the shared bitmap from
                                // being recycled twice.
                                if (dstBitmap != null && !dstBitmap.isRecycled()) {
                                    dstBitmap.recycle();
                                }
                                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                    srcBitmap.recycle();
                                }
                                System.gc();

                                //压缩后的图片 相关信息
                                imageInfo = BitmapUtils.getImageInfo(compressedFile.getAbsolutePath());
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + imageInfo[0]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + imageInfo[1]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + imageInfo[2]);

                                mImagePath = compressedFile.getAbsolutePath();
                                uploadIconPath=mImagePath;
                                if (!mImagePath.startsWith("file://")) {
                                    mImagePath = "file://" + mImagePath;
                                }
                                // Persisting the URI is what lets findViews restore this photo on
                                // the next visit.
                                mPreference.setcardscan(mImagePath);
                                isSelectImg = true;
                                select.setVisibility(View.VISIBLE);
                                submit.setText("提交身份证正面");
                                mImageLoader.displayImage(mImagePath, frontImg, options, null);
                            }

                        }
                    }
                }
                break;
        }
        // Passed on to the superclass for every request code, including the handled ones.
        super.onActivityResult(reqCode, resCode, data);
    }

    /**
     * One fixed file name means each crop overwrites the previous crop output, and the 204 branch
     * reads from that same file.
     */
    private Uri getImageURI() {
        File filePathDir = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
        return Uri.fromFile(filePathDir);
    }

    private void getToken() {
        // The progress dialog stays up through the token request and the upload. Each failure
        // branch here dismisses it, and on success sendPic's callbacks dismiss it.
        showProgressDialog("上传中...", this);
        if(JalvadorUtil.isNetworkAvailable(this)){
        config.getQiniuToken("","auth" ,new JalvadorAsyncResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                JSONObject jj;
                try {
                    // Parses the handler's json field, read after super.onSuccess has run, not the
                    // raw bytes argument.
                    JSONObject obj = new JSONObject(json);
                    if (obj.optString("status").equalsIgnoreCase("success")) {
                        jj = obj.optJSONObject("data");
                        qiniuToken = jj.optString("token");
                        bucketName = jj.optString("bucket");
                        // The token must be on the shared auth before sendPic, because IO.putFile
                        // signs the upload with it.
                        auth.setUploadToken(qiniuToken);
                        LogUtil.i("BaseActivity", "");
                        sendPic(uploadIconPath, bucketName);
                    } else {
                        dismissProgressDialog();
                        ToastUtil.showMessage(ShopIdentificationFrontPhotoActivity.this, "正面照上传失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ToastUtil.showMessage(ShopIdentificationFrontPhotoActivity.this, "正面照上传失败!");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable error) {
                super.onFailure(i, headers, bytes, error);
                dismissProgressDialog();
                ToastUtil.showMessage(ShopIdentificationFrontPhotoActivity.this,"正面照上传失败!");
            }
        });
        }else{
            dismissProgressDialog();
            ToastUtil.showMessage(this,R.string.common_network_unavaiable);
        }
    }

    private void sendPic(String imgPath, final String bucketName) {

        File file = new File(imgPath);
        // 不设定key则以etag作为文件名
        String key = IO.UNDEFINED_KEY;
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        // Adds the custom upload variable "x:a" with value "cardFront" to the upload request.
        extra.params.put("x:a", "cardFront");
        // A blank path skips the upload, so no callback runs for it.
        if (imgPath != null && !imgPath.trim().equals("")) {
            IO.putFile(auth, key, file, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                    // Integer progress in percent: 512 of 2048 bytes gives 25. It is only printed
                    // to standard output.
                    int percent = (int) (current * 100 / total);
                    System.out.println(percent);
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    // 上传成功，自定义相关操作
                    dismissProgressDialog();
                    String key = ret.getKey();
                    // The URL joins the bucket name from the token response, the storage domain
                    // and the key the server returned.
                    iconPath = "http://" + bucketName + ".qiniudn.com/" + key;  // iconPath就是图片在服务端显示的URL
                    mPreference.seturlcardscan(iconPath);
                    LogUtil.i("BaseActivity", "获取服务器端身份证正面的图片地址为：" + iconPath);
                    ToastUtil.showMessage(ShopIdentificationFrontPhotoActivity.this,"正面照上传成功!");
                    finish();
                }

                @Override
                public void onFailure(CallRet ret) {
                    System.out.println(ret.toString());
                    // The screen stays open with isSelectImg still true, so another tap on submit
                    // fetches a new token and retries the upload.
                    dismissProgressDialog();

                    ToastUtil.showMessage(ShopIdentificationFrontPhotoActivity.this,"正面照上传失败!");

                }
            });
        }
    }

}
