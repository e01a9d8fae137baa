/*
 * Lets the user choose one image, shows a preview, uploads it to Qiniu storage and returns the
 * stored image's address to the caller in the "imgUrl" extra. Request code 200 handles the in-app
 * gallery (PictureActivity). Request code 204 reads a fixed file in app storage and downscales it
 * to fit within 500 pixels before use. Both paths set uploadIconPath and isSelectImg, which the
 * submit button reads to decide between picking and uploading. Uploading first calls getToken to
 * fetch a token and domain from the server, then calls sendPic, which stores the resulting address
 * in iconPath and finishes with RESULT_OK.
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
import com.cyneren.android.weidian.util.LeeLogUtil;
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

public class CompanyOtherPhoto1Activity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private Button submit, select;
    private ImageView personImg;
    /**
     * Remote address of the uploaded image, built in sendPic as domain plus key; it stays "" until
     * an upload succeeds, and the back button returns it as is.
     */
    private String iconPath = "";
    private String bucketName;
    protected DisplayImageOptions options;
    /**
     * Static, so every instance shares one Authorizer; getToken sets its upload token just before
     * sendPic uses it.
     */
    public static Authorizer auth = new Authorizer();
    private String qiniuToken;
    /**
     * When false, submit opens the picker; when true, submit starts the upload.
     */
    private boolean isSelectImg = false;
    private Uri photoUri;
    /**
     * Request code passed by getCameraPhoto; onActivityResult has no case for it.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Fixed file name in app storage that getImageURI resolves and that the 204 result is read
     * from.
     */
    private static final String HEAD_IMG_NAME = "company_other1.jpg";
    private String uploadIconPath; // 上传图片的物理路径，不带file://
    /**
     * Set by getCameraPhoto to the path the camera was asked to write to.
     */
    private String path = "";
    private String mImagePath;  //图片的物理路径
    @Override
    protected void initContext() {
        setContentView(R.layout.activity_companyidentificationpersonephoto);
        // Display options for the preview: cached on disc and in memory, EXIF rotation applied,
        // other_img shown on failure, and the image stretched to the view.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true).considerExifParams(true)
                .showImageOnFail(R.drawable.other_img).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        submit = (Button) findViewById(R.id.submit);
        select = (Button) findViewById(R.id.select);
        personImg = (ImageView) findViewById(R.id.personImg);
        // An existing address from the caller is only previewed: submit stays disabled until
        // onActivityResult enables it for a newly chosen image, because no local file exists to
        // upload yet.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
            isSelectImg = true;
            select.setVisibility(View.VISIBLE);
            submit.setText("确认上传");
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
            submit.setEnabled(false);
            mImageLoader.displayImage(getIntent().getStringExtra("imgUrl"), personImg, options, null);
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
        return "材料一";
    }

    @Override
    public void onClick(View v) {
        // The result is always RESULT_OK, so a caller that gets an empty "imgUrl" must treat it as
        // "nothing uploaded".
        if (v == btnBack) {
            Intent mIntent = new Intent();
            mIntent.putExtra("imgUrl", iconPath);
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (v == submit) {
            // First tap with no image opens the picker; after a choice, the same button uploads
            // uploadIconPath.
            if (!isSelectImg) {
                dialogSelectPhoto();
            } else {
                LogUtil.i("BaseActivity", "手持照片保存的图片地址为：" + uploadIconPath);
                getToken();
            }
        } else if (v == select) {
            dialogSelectPhoto();
        }
    }

    private void dialogSelectPhoto() {
        getLocalImage();
    }

    /**
     * Asks the camera to write to <external storage>/tempImage/<currentTimeMillis>.JPEG; if
     * storage is not mounted, file stays null and no camera is started. Any exception is only
     * printed.
     */
    public void getCameraPhoto() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Environment.getExternalStorageDirectory()
                    .getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，确保tempImage文件夹存在
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery in single-choice mode with a limit of one image; the result comes back
     * under request code 200.
     */
    protected void getLocalImage() {
        Intent i = new Intent(this, PictureActivity.class);
        i.putExtra("MUTI_CHECK", false);
        i.putExtra("MAX_IMAGE", 1);
        startActivityForResult(i, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:// 本地相册
                if (resultCode == RESULT_OK && data != null) {
                    List<String> list = data.getStringArrayListExtra("FILE_LIST");
                    if(list != null && list.size() > 0){
                        // The loop breaks after its first pass, so only the first returned path is
                        // used, even if it does not exist on disk.
                        for (String str : list) {
                            Log.d("BaseActivity", ">>>>>> path=" + str);
                            File f = new File(str);
                            if(f.exists()) {
                                Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
                            }
                            mImagePath = f.getAbsolutePath();
                            Log.d("BaseActivity", "身份证反面选择图片的地址为:" + mImagePath);
                            break;
                        }

                        // 获取图片的像素
                        int[] infos = BitmapUtils.getImageInfo(mImagePath);
                        Log.d("BaseActivity", ">>>>>> 宽:" + infos[0] + ",高:" + infos[1]);
                        uploadIconPath = mImagePath;
                        if (!mImagePath.startsWith("file://")) {
                            mImagePath = "file://" + mImagePath;
                        }
                        isSelectImg = true;
                        select.setVisibility(View.VISIBLE);
                        submit.setText("确认上传");
                        submit.setEnabled(true);
                        submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
                        mImageLoader.displayImage(mImagePath, personImg, options, null);
                    }
                }
                break;
            case 204:
                if (resultCode == RESULT_OK && data != null) {
                    // Ignores the returned Intent's content and reads the fixed HEAD_IMG_NAME file
                    // in app storage.
                    mImagePath = getImageURI().getPath();
                    Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);

                    if(!StringUtil.isBlank(mImagePath)){
                        // 压缩图片
                        int width = 0;
                        int height = 0;
                        File outFile;
                        File file = new File(mImagePath);
                        if (!file.exists()) {
                            ToastUtil.showMessage(this, "身份证反面文件不存在");
                            return;
                        }

                        Log.d("BaseActivity", ">>>>>> file.length="+file.length());
                        // Zero-length files pass through with no message and no change to the
                        // screen.
                        if(file.length() > 0){
                            // Output gets a fresh name from the current time, so earlier
                            // compressed files are not overwritten.
                            outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));

                            // 获取图片的像素
                            int[] values = BitmapUtils.getImageInfo(mImagePath);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + values[0]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + values[1]);
                            Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + values[2]);

                            width = values[0];
                            height = values[1];

                            // compress image,这里主要是用Options的inSampleSize这个属性来进行压缩
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Integer division by 500 on the longer side; BitmapFactory rounds
                            // inSampleSize down to a power of two and treats values below 1 as 1.
                            // Example: 3000x2000 gives 6, which becomes 4, decoding to 750x500.
                            if (width > height) {
                                opts.inSampleSize = width/ 500;
                            } else {
                                opts.inSampleSize = height/ 500;
                            }

                            // 压缩原始图片
                            Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // If decoding fails, bm is null and nothing is saved or shown.
                            if (bm != null) {
                                width = bm.getWidth();
                                height = bm.getHeight();

                                double dstWidth = 500.0;
                                double dstHeight = 500.0;
                                double rate;

                                // Fits the bitmap inside 500x500 while keeping its aspect ratio.
                                // Continuing the example: width 750 > 500 gives rate 1.5 and
                                // dstHeight 333.3; height 500 > 333.3 gives rate 1.5 again, so
                                // dstWidth = 500, and the result is 500x333.
                                if(width > dstWidth){
                                    rate = width / dstWidth;
                                    Log.d("BaseActivity", "------> rate=" + rate);
                                    dstHeight = height / rate;
                                    Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);

                                }else
                                    dstWidth = width;

                                // This second check only shrinks further when the height still
                                // exceeds the target, as with tall images whose width was already
                                // within 500.
                                if(height > dstHeight){
                                    rate = height / dstHeight;
                                    dstWidth = width / rate;
                                }else
                                    dstHeight = height;

                                // The casts truncate fractions, so 333.3 becomes 333.
                                Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
                                // JPEG at quality 90, written to memory first and copied to
                                // outFile below.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);

                                try {
                                    FileOutputStream fos = new FileOutputStream(outFile, false);
                                    fos.write(stream.toByteArray());
                                    fos.flush();
                                    stream.close();
                                    fos.close();
                                } catch (Exception e) {
                                    Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
                                }

                                // Both the scaled and the decoded bitmap are recycled once the
                                // bytes are saved, releasing their pixel memory before the result
                                // is shown.
                                if (bmp != null && !bmp.isRecycled()) {
                                    bmp.recycle();
                                }
                                if (bm != null && !bm.isRecycled()) {
                                    bm.recycle();
                                }
                                System.gc();

                                values = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + values[0]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + values[1]);
                                Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + values[2]);

                                // From here on, both the preview and the upload use the compressed
                                // file, not the original.
                                mImagePath = outFile.getAbsolutePath();

                                uploadIconPath = mImagePath;
                                if (!mImagePath.startsWith("file://")) {
                                    mImagePath = "file://" + mImagePath;
                                }
                                isSelectImg = true;
                                select.setVisibility(View.VISIBLE);
                                submit.setText("确认上传");
                                submit.setEnabled(true);
                                submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
                                mImageLoader.displayImage(mImagePath, personImg, options, null);
                            }
                        }
                    }
                }
                break;
		    default:
			    break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取storage path，未压缩原图
     */
    private Uri getImageURI(){
        // Path of the uncompressed source image that the 204 case reads.
        File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
        return Uri.fromFile(file);
    }

    private void getToken() {
        // The dialog is shown before the network check, so each failure branch below must dismiss
        // it.
        showProgressDialog("上传中...", this);
        if (JalvadorUtil.isNetworkAvailable(CompanyOtherPhoto1Activity.this)) {
            // The handler reads its json field after super.onSuccess; only a body whose status is
            // success continues to the upload.
            config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        JSONObject obj = new JSONObject(json);
                        // Only a status of "success", in any letter case, starts the upload. Other
                        // statuses close the progress dialog and show an error.
                        if (obj.optString("status").equalsIgnoreCase("success")) {
                            JSONObject jj = obj.optJSONObject("data");
                            // The token authorizes the upload, and the domain is later put in
                            // front of the returned key to form iconPath.
                            qiniuToken = jj.optString("token");
                            bucketName = jj.optString("domain");
                            auth.setUploadToken(qiniuToken);
                            sendPic(uploadIconPath, bucketName);
                        } else {
                            CompanyOtherPhoto1Activity.dismissProgressDialog();
                            ToastUtil.showMessage(CompanyOtherPhoto1Activity.this, "手持照上传失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    CompanyOtherPhoto1Activity.dismissProgressDialog();
                    ToastUtil.showMessage(CompanyOtherPhoto1Activity.this, "手持照上传失败!");
                }
            });
        }
        else {
            CompanyOtherPhoto1Activity.dismissProgressDialog();
            ToastUtil.showMessage(CompanyOtherPhoto1Activity.this, R.string.common_network_unavaiable);
        }
    }

    /**
     * 获取文件名
     */
    public String getFileName(String pathandname) {
        // Returns the text between the last "/" and the last "."; for example, "/a/b/pic.jpg"
        // gives "pic". It returns null when either character is missing.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * 上传手持照
     */
    private void sendPic(String filePath, final String bucketName) {
        File f = new File(filePath);
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名：" + f.getAbsolutePath());
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名1：" + getFileName(f.getAbsolutePath()));

        // The current time is appended to make repeated uploads of the same file distinct; for
        // example, "/x/123.jpg" at millis 456 gives key "123456.jpg".
        String key = getFileName(f.getAbsolutePath()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名2：" + key);
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        // Custom x: variable sent with the upload request.
        extra.params.put("x:a", "cardPhoto");
        if (filePath != null && !filePath.trim().equals("")) {
            IO.putFile(auth, key, f, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                    // Multiplies before dividing, in long arithmetic, so small fractions are not
                    // lost; for example, 512 of 2048 gives 25.
                    int percent = (int) (100 * current / total);
                    System.out.println(percent);
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    CompanyOtherPhoto1Activity.dismissProgressDialog();
                    String key = ret.getKey();
                    // Plain concatenation with no separator; for example, domain "D/" and key
                    // "k.jpg" give "D/k.jpg", so the domain must end with its own separator.
                    iconPath = bucketName + key;
                    LogUtil.i("BaseActivity", "获取服务器端手持照的图片地址为：" + iconPath);
                    ToastUtil.showMessage(CompanyOtherPhoto1Activity.this, "材料一上传成功!");
                    Intent mIntent = new Intent();
                    // Uses the same extra name and result code as the back button, so the caller
                    // reads either exit the same way.
                    mIntent.putExtra("imgUrl", iconPath);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }

                @Override
                public void onFailure(CallRet ret) {
                    // The activity stays open with the image still selected, so tapping submit
                    // again repeats the whole token and upload sequence.
                    System.out.println(ret.toString());
                    CompanyOtherPhoto1Activity.dismissProgressDialog();
                    ToastUtil.showMessage(CompanyOtherPhoto1Activity.this, "材料一上传失败!");
                }
            });
        }
    }
}
