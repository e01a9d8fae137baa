/*
 * Lets the user choose a photo of themselves holding their ID card for shop certification, preview
 * it, upload it and hand the result back to the calling screen. The select and submit buttons open
 * the single-image picker under request 200. Its result sets mImagePath and isSelectImg, and a
 * later submit posts that file to the app server through upLoadImg. A second result branch,
 * request 204, reads a fixed file, shrinks it to fit 500×500 and stores the copy's path in
 * uploadIconPath. getToken and sendPic upload that path to cloud storage with a fetched token.
 * Each successful upload calls setResult(RESULT_OK) with the image address and finishes.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
import com.cyneren.android.weidian.http.HttpConfig;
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

/**
 * 店铺认证—手持身份证照片
 */
public class ShopIdentificationPersonPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fixed file name inside the app storage path that getImageURI resolves; the request-204
	 * branch reads its image from this file.
	 */
	private final static String HEAD_IMG_NAME = "my_personphoto.jpg";
	/*** 拍照  **/
	private static final int TAKE_PICTURE = 0x0000; // 拍照
	private ImageButton btnBack;
	private Button select;
	private Button submit;
	/**
	 * getToken fills these two from the token response; they authorize and address the sendPic
	 * upload.
	 */
	private String qiniuToken;
	private String bucketName;
	/**
	 * 上传后服务器端的图片地址
	 **/
	private String iconPath = "";
	private ImageView personImg;
	/**
	 * True once an image is shown, whether preset from the intent or freshly picked; it decides
	 * whether submit uploads or opens the picker.
	 */
	private boolean isSelectImg = false;
    private String uploadIconPath;

    /**
     * Static, so every instance of this activity shares one Authorizer and whichever upload token
     * was set on it last.
     */
    public static Authorizer auth = new Authorizer();
	private String mImagePath;

    /**
     * Path of the file the camera is asked to write to, set by getCameraPhoto.
     */
    private String path="";
	protected DisplayImageOptions options;
    private String shopId="";
    /**
     * Only ever empty in this class; it is passed through as upLoadImg's url argument.
     */
    private String url="";
    private Uri photoUri;

    @Override
	protected void initContext() {
		setContentView(R.layout.activity_shopidentificationpersonephoto);
		// Caches on disk and in memory, honours EXIF rotation, shows the default image on failure
		// and stretches to the view; every preview uses these options.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.showImageOnFail(R.drawable.defult_img).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();//构建完成
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		select = (Button) findViewById(R.id.select);
		personImg = (ImageView) findViewById(R.id.personImg);
		// When the caller passes a local path as imgUrl, that earlier photo is shown with submit
		// disabled, so a new pick is needed to re-enable it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
			isSelectImg = true;
			select.setVisibility(View.VISIBLE);
			submit.setText("确认上传");
			submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
			submit.setEnabled(false);
			//拼接一个文件路径
			mImageLoader.displayImage("file://"+getIntent().getStringExtra("imgUrl"), personImg, options, null);
		}
	}

    /**
     * Button事件监听注册
     */
	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		select.setOnClickListener(this);
	}

	@Override
	protected void logic() {}

    /**
     * 设置界面标题
     * @return
     */
	@Override
	protected String initTitleText() {
		return "手持身份证";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else 	if (v == submit) {
			// isSelectImg gates the upload; without an image, submit opens the picker just as
			// select does.
			if (isSelectImg) {
				LogUtil.i("BaseActivity","手持照片保存的本地图片地址为："+ mImagePath);
                // The user id from preferences is sent as the shop_id query value.
                shopId = preferenceUtil.getUserId();
                upLoadImg(mImagePath,shopId,url);
			} else {
				dialogSelectPhoto();
			}
		} else if (v == select) {
			dialogSelectPhoto();
		}
	}

    /**
     * Goes straight to the gallery picker; nothing here offers the camera.
     */
    private void dialogSelectPhoto(){
        getLocalImage();
    }

    /*****
     * 上传特定本地的图片到服务端并返回服务器的图片URL
     * @param imageLocalPath  ：本地图片的路径
     * @param shopId
     */
    private void upLoadImg(String imageLocalPath,String shopId,String url) {
        // The loading dialog is closed in both onSuccess and onFailure.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        // The image goes as a multipart part named file; the other values ride in the query
        // string, with type auth marking a certification image.
        params.addBodyParameter("file", new File(imageLocalPath));
        params.addQueryStringParameter("shop_id", shopId);
        params.addQueryStringParameter("type", "auth");
        params.addQueryStringParameter("client_id", "YOUR_CLIENT_ID");
        params.addQueryStringParameter("client_secret", "YOUR_CLIENT_SECRET");
        String requestUrl = HttpConfig.getServerUrl() + "/privacy/upload-img";
        LeeLogUtil.i("BaseActivity","企业认证正面请求的url为：" + requestUrl);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                requestUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {}
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadingDialog();
                        LeeLogUtil.i("BaseActivity","上传企业认证营业执照图片成功返回数据："+responseInfo.result);
                        try {
                            JSONObject resultObject = new JSONObject(responseInfo.result);
                            // Only a success status returns the local path (imgUrl) and the
                            // server's data value (imgRequsetUrl) to the caller and finishes. Any
                            // other status just closes the dialog and leaves the screen open,
                            // while unparseable JSON shows the failure toast.
                            if(resultObject.optString("status").equals("success")){
                                ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "上传成功!");
                                Intent mIntent = new Intent();
                                mIntent.putExtra("imgUrl",mImagePath);
                                mIntent.putExtra("imgRequsetUrl",resultObject.optString("data"));
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }//if
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "上传失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissLoadingDialog();
                        ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "上传失败!");
                    }
                });
    }

	/**
	 * 拍照
	 */
	public void getCameraPhoto() {
        File file = null;
		try {
            // The camera writes its full-size image to the Uri given in EXTRA_OUTPUT. If external
            // storage is not mounted, file stays null and no camera is launched.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir =Environment.getExternalStorageDirectory().getPath()+ "/tempImage/" ;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }

            if(file != null){
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                ShopIdentificationPersonPhotoActivity.this.startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getLocalImage() {
        // Asks PictureActivity for a single image (MUTI_CHECK false, MAX_IMAGE 1) under request
        // code 200.
        Intent i  =new Intent(this, PictureActivity.class);
        i.putExtra("MUTI_CHECK", false);
        i.putExtra("MAX_IMAGE",1);
        startActivityForResult(i, 200);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// 对返回的值做处理
		case 200://选择图片后返回  针对相册中的选择的返回数据
			if(resultCode == RESULT_OK && data != null) {
				// Only the first path is used, because the loop body breaks after handling it.
				List<String> list = data.getStringArrayListExtra("FILE_LIST");
				if(list != null && list.size() > 0){
					for(String path : list) {
						Log.d("BaseActivity", ">>>>>> path=" + path);
						File f = new File(path);
						// Existence is only logged; the path is taken even if the file is missing.
						if(f.exists()){
							Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
						}

                        mImagePath=f.getAbsolutePath();
						Log.d("BaseActivity","身份证选择图片的地址为:" + mImagePath);
						isSelectImg = true;
						select.setVisibility(View.VISIBLE);
						submit.setText("确认上传");
						// Unlike the preset image from findViews, a fresh pick enables submit and
						// switches to the pressed background.
						submit.setEnabled(true);
						submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
						mImageLoader.displayImage("file://" + mImagePath, personImg, options, null);
						break;
					}
				}
			}
			break;
		case 204:
			if(resultCode == RESULT_OK && data != null){
				// This branch ignores the returned data and reads the fixed HEAD_IMG_NAME file
				// through getImageURI.
				mImagePath = getImageURI().getPath();
                Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);

                if(!StringUtil.isBlank(mImagePath)){
					final File file = new File(mImagePath);
					if(!file.exists()) {
						ToastUtil.showMessage(this, "身份证反面文件不存在");
						return;
					}

					Log.d("BaseActivity", ">>>>>> file.length=" + file.length());
					// An empty file is skipped silently, as is one that fails to decode.
					if(file.length() > 0) {
                        File imageFile = new File(StorageUtil.getFilePath(ShopIdentificationPersonPhotoActivity.this, System.currentTimeMillis() + ".jpg"));

                        int[] values = BitmapUtils.getImageInfo(mImagePath);
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + values[0]);
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + values[1]);
                        Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + values[2]);
                        //压缩图片大小
                        int  width = values[0];
                        int height = values[1];

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Subsamples by the longer side divided by 500, using integer division:
                        // 3000×2000 gives 6. Sides under 1000 give 0 or 1, and the decoder treats
                        // both as full size.
                        if (width > height){
                            opts.inSampleSize = width / 500;
                        } else {
                            opts.inSampleSize = height / 500;
                        }

                        Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (bm != null) {
                            width = bm.getWidth();
                            height = bm.getHeight();

                            // Fits the decoded bitmap inside 500×500 while keeping its aspect
                            // ratio. For 1000×600, the width over 500 gives rate 2 and dstHeight
                            // 300; the height of 600 exceeds 300, so rate is 2 again and dstWidth
                            // is 500, giving 500×300. For 400×800, dstWidth starts at 400; the
                            // height over 500 gives rate 1.6 and dstWidth 250, giving 250×500.
                            double dstWidth = 500;
                            double dstHeight = 500;
                            double rate = 0;
                            if (width > dstWidth) {
                                rate = (double) width / dstWidth;
                                Log.d("BaseActivity", "------> rate=" + rate);
                                dstHeight = height / rate;
                                Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
                            } else {
                                dstWidth = width;
                            }

                            if (height > dstHeight) {
                                rate = (double) height / dstHeight;
                                dstWidth = width / rate;
                            } else {
                                dstHeight = height;
                            }

                            Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
							// The image is encoded as JPEG at quality 90 into memory, then written
							// over imageFile; write errors are only logged.
							bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            try {
                                FileOutputStream fos = new FileOutputStream(imageFile, false);
                                fos.write(stream.toByteArray());
                                fos.flush();
                                stream.close();
                                fos.close();
                            } catch (Exception e) {
                                Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
                            }
                            // Both bitmaps are recycled at once to free their pixel memory before
                            // any later decode.
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                            System.gc();

                            values = BitmapUtils.getImageInfo(imageFile.getAbsolutePath());
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + values[0]);
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + values[1]);
                            Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + values[2]);
                            mImagePath= imageFile.getAbsolutePath();

                            uploadIconPath = mImagePath;
                            if(!mImagePath.startsWith("file://")) {
                                mImagePath = "file://" + mImagePath;
                            }
                            isSelectImg = true;
                            select.setVisibility(View.VISIBLE);
                            submit.setText("提交手持正面照");
                            submit.setEnabled(true);
                            mImageLoader.displayImage(mImagePath, personImg, options, null);
						}
					}
				}
			}
			break;
		}
		// The superclass receives every result, whatever the request code and whether or not it
		// was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves HEAD_IMG_NAME inside StorageUtil's directory as a file Uri; the 204 branch takes
	 * its path.
	 */
	private Uri getImageURI(){
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}

	/**
	 * Fetches an upload token and bucket name, then chains into sendPic. Every failure branch
	 * closes the progress dialog and shows a toast, and with no network no request is made.
	 */
	private void getToken() {
		showProgressDialog("上传中...", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getQiniuToken("", "auth", new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						// Parses the handler's json field after super.onSuccess has run.
						JSONObject obj = new JSONObject(json);
						if (obj.optString("status").equalsIgnoreCase("success")) {
							JSONObject jj = obj.optJSONObject("data");
							qiniuToken = jj.optString("token");
							bucketName = jj.optString("bucket");

							// The token is set on the shared static Authorizer, which sendPic
							// passes to IO.putFile.
							auth.setUploadToken(qiniuToken);
							sendPic(uploadIconPath, bucketName);
						} else {
							dismissProgressDialog();
							ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "手持照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "手持照上传失败!");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "手持照上传失败!");
				}
			});
		} else {
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}

	}


	private void sendPic(String s, final String bucketName) {
		File f = new File(s);
		// Uploads under IO.UNDEFINED_KEY; the key actually stored is read back from ret in
		// onSuccess.
		String key = IO.UNDEFINED_KEY;
		final PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// Custom x: variable sent with the upload, tagging it as cardPhoto.
		extra.params.put("x:a", "cardPhoto");
		// A blank path skips the upload and leaves getToken's progress dialog showing.
		if (s != null && !s.trim().equals("")) {
			IO.putFile(auth, key, f, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
					// Percent from byte counts, for example 512 of 2048 gives 25; it is only
					// printed.
					int percent = (int) (current * 100 / total);
					System.out.println(percent);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					dismissProgressDialog();
					String key = ret.getKey();
					// The public address joins the bucket name and the returned key under the
					// storage domain, and goes back to the caller as imgUrl.
					iconPath = "http://" + bucketName + ".qiniudn.com/" + key;
                    LogUtil.i("BaseActivity","获取服务器端手持照的图片地址为："+iconPath);
					ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "手持照上传成功!");
					Intent mIntent = new Intent();
					mIntent.putExtra("imgUrl", iconPath);
					setResult(RESULT_OK, mIntent);
					finish();
				}

				@Override
				public void onFailure(CallRet ret) {
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(ShopIdentificationPersonPhotoActivity.this, "手持照上传失败!");
				}
			});
		}
	}


}
