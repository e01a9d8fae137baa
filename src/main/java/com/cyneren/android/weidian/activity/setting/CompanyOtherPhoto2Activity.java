/*
 * Lets the user pick one image for a second supporting document, preview it, upload it to Qiniu
 * storage and hand the resulting URL back to the caller. An incoming "imgUrl" extra shows an
 * earlier upload. Picking from the album arrives in onActivityResult, which stores the local file
 * in uploadIconPath, sets isSelectImg and enables submit. Submit then runs getToken, which fetches
 * an upload token and domain, puts the token on the shared static Authorizer and calls sendPic. A
 * successful upload returns domain plus key as "imgUrl" with RESULT_OK and finishes.
 */
package com.cyneren.android.weidian.activity.setting;

import android.annotation.SuppressLint;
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

public class CompanyOtherPhoto2Activity extends BaseActivity implements View.OnClickListener{

	private ImageButton btnBack;
	private Button submit;
	private Uri photoUri;
	/**
	 * Request code passed with the camera intent in getCameraPhoto.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private ImageView personImg; //上传的手持照片
	private String iconPath = "";
	/**
	 * Decides what submit does: false opens the picker, true starts the token request and upload.
	 */
	private boolean isSelectImg = false; //是否已选择图片
	private String qiniuToken;
	private String bucketName;
	private String path = "";
	/**
	 * Shared by every instance through the static initializer; getToken sets the upload token on
	 * it right before sendPic hands it to IO.putFile.
	 */
	public static Authorizer auth;
	private Button select;
	protected DisplayImageOptions options;
	
	
	static {
		auth = new Authorizer();
	}
	
	@Override
	protected void initContext() {
		setContentView(R.layout.activity_companyidentificationpersonephoto);
		 // Caches on disk and in memory, honours EXIF orientation, shows other_img when loading
		 // fails and stretches the image to the view.
		 options = new DisplayImageOptions.Builder()
		 .cacheOnDisc(true)
		 .cacheInMemory(true)
		 .considerExifParams(true)
		 .showImageOnFail(R.drawable.other_img)
		 .resetViewBeforeLoading(true)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		 .bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888)
		 .build();
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		select = (Button) findViewById(R.id.select);
		personImg = (ImageView) findViewById(R.id.personImg); //手持照
		
		// With an earlier image URL, shows it and the reselect button but keeps submit disabled
		// until a new image is picked, since onActivityResult is what enables it.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
			isSelectImg = true;
			select.setVisibility(View.VISIBLE);
			submit.setText("确认上传");
			submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
			submit.setEnabled(false);
			mImageLoader.displayImage(getIntent().getStringExtra("imgUrl"),personImg,options,null);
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
		return "材料二";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			
			// Always reports RESULT_OK; iconPath is assigned only in the upload success callback,
			// which finishes by itself, so it stays "" unless an upload has succeeded.
			Intent mIntent = new Intent();
			mIntent.putExtra("imgUrl", iconPath);
			setResult(RESULT_OK, mIntent);
			finish();
			
		} else if (v == submit) { //提交
			// The first tap with nothing chosen opens the picker; after a pick, the same button
			// uploads.
			if(!isSelectImg) { //未选择图片
				dialogSelectPhoto();
			} else {
				LogUtil.i("BaseActivity", "手持照片保存的图片地址为："+uploadIconPath);
				getToken();
				
			}
		}else if (v == select) { //重新选择
			dialogSelectPhoto();
		}

	}
	
	
	/**
	 * 打开相册
	 */
	private void dialogSelectPhoto() {
		getLocalImage();
	}
	
	/**
	 * 调用相机
	 */
	@SuppressLint("SdCardPath")
	public void getCameraPhoto() {
		// Targets external storage as /tempImage/<millis>.JPEG; if storage is not mounted, file
		// stays null and the camera is not launched. path and photoUri remember the target.
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath()+"/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，确保tempImage文件夹存在
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 以当前时间命名照片文件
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
	 * 打开相册
	 */
	private final static int INTENT_REQUEST_CODE_ALBUM = 200;
	private String mImagePath;
	/**
	 * Opens the in-app album in single-choice mode with at most one image, under request code 200.
	 */
	protected void getLocalImage() {
		Intent i = new Intent(this, PictureActivity.class);
		i.putExtra("MUTI_CHECK", false);
		i.putExtra("MAX_IMAGE", 1);
		startActivityForResult(i, INTENT_REQUEST_CODE_ALBUM);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTENT_REQUEST_CODE_ALBUM:

			if (resultCode == RESULT_OK && data != null) {

				// FILE_LIST holds the chosen paths; the loop breaks after the first entry, so only
				// one image is used.
				List<String> paths = data.getStringArrayListExtra("FILE_LIST");

				if (paths != null && paths.size() > 0) {
					for (String path : paths) {
						Log.d("BaseActivity", ">>>>>> path=" + path);
						File f = new File(path);
						if (f.exists()) {
							Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
						}
						mImagePath = f.getAbsolutePath();
						Log.d("BaseActivity", "身份证反面选择图片的地址为:"+mImagePath);
						break;
					}

					// Only logged here; indexes 0 and 1 are width and height.
					int[] temp = BitmapUtils.getImageInfo(mImagePath);
					
					
					Log.d("BaseActivity", ">>>>>> 宽:" + temp[0] + ",高:" + temp[1]);
					uploadIconPath = mImagePath;
					if (!mImagePath.startsWith("file://")) {
						mImagePath = "file://" + mImagePath;
					}
					isSelectImg = true;
					select.setVisibility(View.VISIBLE);
					submit.setText("确认上传");
					submit.setEnabled(true);
					submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));	
					mImageLoader.displayImage(mImagePath,personImg,options,null);
				}
			}

			break;


		// 拍照完成返回
		case 204:
			// Reads the fixed company_other2.jpg from getImageURI, not from data, shrinks it so
			// neither side exceeds 500 px and saves it as a new timestamped JPEG.
			if (resultCode == RESULT_OK && data != null) {

				mImagePath = getImageURI().getPath();
				Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);
				if (!StringUtil.isBlank(mImagePath)) {
					File file = new File(mImagePath);
					if (!file.exists()) {
						ToastUtil.showMessage(this, "身份证反面文件不存在");
						return;
					} else {
						Log.d("BaseActivity", ">>>>>> file.length=" + file.length());
						if (file.length() > 0) {
							File outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
							int[] temp = BitmapUtils.getImageInfo(mImagePath);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + temp[0]);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + temp[1]);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + temp[2]);

							int width = temp[0];
							int height = temp[1];

							final int SIZE_RATE = 500;

							BitmapFactory.Options opts = new BitmapFactory.Options();

							// Sample size is the longer side divided by 500 with integer division,
							// e.g. 3000x2000 gives 6, which the decoder rounds down to the power
							// of two 4, decoding 750x500.
							if (width > height) {
								opts.inSampleSize = width / SIZE_RATE;
							} else {
								opts.inSampleSize = height / SIZE_RATE;
							}

							Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts);
							// 创建一个字节数组输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							if (bm != null) {

								width = bm.getWidth();
								height = bm.getHeight();
								double dstWidth = 500d;
								double dstHeight = 500d;

								// Continuing the example: width 750 > 500 gives rate 1.5 and
								// dstHeight 333.3; then height 500 > 333.3 gives rate 1.5 again
								// and dstWidth 500, so the result is 500x333 with its aspect ratio
								// kept.
								if (width > dstWidth) {
									double rate = width / dstWidth;
									Log.d("BaseActivity", "------> rate=" + rate);
									dstHeight = height / rate;
									Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
								} else {
									dstWidth = width;
								}

								// Handles tall images, e.g. 400x800: width stays 400, then height
								// 800 > 500 gives rate 1.6 and dstWidth 250, so 250x500.
								if (height > dstHeight) {
									double rate = height / dstHeight;
									dstWidth = width / rate;
								} else {
									dstHeight = height;
								}

								// 缩放后按90的质量压缩到baos字节输出流中
								Bitmap dstBm = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
								// JPEG at quality 90 into memory first, then written in one go
								// over outFile.
								dstBm.compress(Bitmap.CompressFormat.JPEG, 90, baos);

								// 创建一个文件输出流,输出到outFile,false代表覆盖原文件
								FileOutputStream fos;
								try {
									fos = new FileOutputStream(outFile, false);
									// 把流中的数据写入到文件中
									fos.write(baos.toByteArray());
									// 刷新流
									fos.flush();
									// 关闭流
									baos.close();
									fos.close();
								} catch (Exception e) {
									// A write failure is only logged; the code below still points
									// uploadIconPath at outFile.
									Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
								}

								// Both bitmaps are recycled to release their pixel memory once the
								// JPEG bytes are on disk.
								if (dstBm != null) {
									if (!dstBm.isRecycled()) {
										dstBm.recycle();
									}
								}

								if (bm != null) {
									if (!bm.isRecycled()) {
										bm.recycle();
									}
								}

								System.gc();

								// Re-reads the saved file's size only for logging.
								temp = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
								Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + temp[0]);
								Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + temp[1]);
								Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + temp[2]);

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
								mImageLoader.displayImage(mImagePath,personImg,options,null);
							}

						}
					}
				}
			}

			break;
		}
		// Runs after handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private String uploadIconPath;
	
	/**
	 * 用来获得URI
	 */
	private Uri getImageURI() {
		// Fixed file name under StorageUtil's directory, the same name as HEAD_IMG_NAME.
		File file = new File(StorageUtil.getFilePath(this, "company_other2.jpg"));
		
		return Uri.fromFile(file);
	}
	
	private static final String HEAD_IMG_NAME = "company_other2.jpg";
	
	/**
	 * 获取token
	 */
	private void getToken() {

		// The dialog opens before the network check; every failure branch closes it, and on a
		// valid token it stays open until sendPic's callbacks close it.
		showProgressDialog("上传中...",this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			// Only status "success" leads to an upload: data.token goes onto auth and data.domain
			// becomes the URL prefix. A JSON error or any other status shows a failure toast.
			config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.optString("status").equalsIgnoreCase("success")) {
							JSONObject jj = obj.optJSONObject("data");
							qiniuToken = jj.optString("token");
							bucketName = jj.optString("domain");
							auth.setUploadToken(qiniuToken);
							sendPic(uploadIconPath, bucketName);
						} else {
							dismissProgressDialog();
							ToastUtil.showMessage(CompanyOtherPhoto2Activity.this, "手持照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(CompanyOtherPhoto2Activity.this, "手持照上传失败!");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyOtherPhoto2Activity.this, "手持照上传失败!");
				}
				
			});
		} else {
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}
	
	/**
	 * Returns the text between the last '/' and the last '.', e.g. "/a/b/photo.jpg" gives "photo",
	 * or null when either character is absent.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end   = pathandname.lastIndexOf(".");
		if (start!=-1 && end!=-1) {
			return pathandname.substring(start+1, end);
		}else{
			return null;
		}
	}
	
	private void sendPic(String s,final String bucketName) {
		File f = new File(s);
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名："+f.getAbsolutePath());
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名1："+getFileName(f.getAbsolutePath()));
		// Key is base name plus current millis plus ".jpg", e.g. "photo" at 123 gives
		// "photo123.jpg", so repeated uploads of the same file get distinct keys.
		String key =getFileName(f.getAbsolutePath())+String.valueOf(System.currentTimeMillis()) + ".jpg";
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名2："+key);
		final PutExtra extra = new PutExtra();
		extra.params = new HashMap<String,String>(); //自定义参数
		// Custom upload parameter sent with the file; Qiniu custom parameters use the "x:" prefix.
		extra.params.put("x:a", "cardPhoto");
		// The upload starts only for a non-blank path.
		if (null != s && !s.trim().equals("")) {
			IO.putFile(auth,key, f, extra, new CallBack() {

				@Override
				public void onProcess(long current, long total) {
					// Integer percent, e.g. 512 of 2048 bytes gives 25; it is only printed.
					int percent = (int) (100 * current / total);
					System.out.println(percent);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					dismissProgressDialog();
					String key = ret.getKey();
					// Domain and key are joined with no separator added, so the returned URL is
					// exactly domain followed by key.
					iconPath = bucketName+key;
					LogUtil.i("BaseActivity", "获取服务器端手持照的图片地址为："+iconPath);
					ToastUtil.showMessage(CompanyOtherPhoto2Activity.this, "工商营业执照上传成功!");
					
					Intent mIntent = new Intent();
					mIntent.putExtra("imgUrl", iconPath);
					setResult(RESULT_OK, mIntent);
					finish();
				}

				@Override
				public void onFailure(CallRet ret) {
					// On failure the activity stays open with the image still selected, so tapping
					// submit again fetches a new token and retries.
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyOtherPhoto2Activity.this, "手持照上传失败!");
				}

			});
		}

	}

}
