/*
 * Lets the user pick one business-license image, previews it, and uploads it, handing the result
 * back to the calling screen. Submit opens the picture picker (request 200) until an image is
 * chosen. onActivityResult then stores mImagePath, sets isSelectImg and enables submit, and the
 * next submit click posts the file with upLoadImg. A second route handles request 204: it shrinks
 * an image so neither side exceeds 500 pixels and keeps it in uploadIconPath. getToken then
 * fetches an upload token and passes that file to sendPic, which returns the cloud URL instead of
 * the server's data.
 */
package com.cyneren.android.weidian.activity.setting;

import android.app.Activity;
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

public class CompanyBusinessLicensePhotoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code sent with the camera intent in getCameraPhoto.
	 */
	private final static int TAKE_PICTURE = 0;
	
	private ImageButton btnBack;//顶部返回按钮
	private Button submit,select;//选择图片 上传图片按钮
	/**
	 * Set by sendPic on success to the storage domain followed directly by the returned key.
	 */
	private String iconPath = "";
	/**
	 * Decides what a submit click does: false opens the picker, true uploads mImagePath.
	 */
	private boolean isSelectImg = false;//标识是否选择过图片
	/**
	 * Target file path chosen by getCameraPhoto for the camera to write into.
	 */
	private String path = "";
	private Uri photoUri;
	private ImageView personImg;//图片展示
	protected DisplayImageOptions options;
	/**
	 * Fixed file name resolved through StorageUtil by getImageURI; request 204 reads its source
	 * image from this file.
	 */
	private static final String HEAD_IMG_NAME = "company_personphoto.jpg";
	private String shopId = "";//用户的id
	private String url = "";//图片的url地址
	private String mImagePath;//访问图片的地址
	
	@Override
	protected void initContext() {
		// findViews uses options when an imgUrl extra is present, so options must be built before
		// that runs.
		setContentView(R.layout.activity_companyidentificationpersonephoto);
		//定义图片展示工具的一些选项
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.showImageOnFail(R.drawable.businessother)//请求失败的图片
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	@Override
	protected void findViews() {
		btnBack=(ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit=(Button) findViewById(R.id.submit);//点击提交
		select=(Button) findViewById(R.id.select);//点击重新选择
		personImg=(ImageView) findViewById(R.id.personImg);//图片展示框
		//如果已传入图片地址，则展示该图片，上传按钮暂不可用
		if(!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))){
			isSelectImg = true;//已选择过
			select.setVisibility(View.VISIBLE);//展示重新选择
			submit.setText("确认上传");
			submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
			submit.setEnabled(false);
			mImageLoader.displayImage("file://" + getIntent().getStringExtra("imgUrl"), 
					personImg, options, null);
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
		return "企业工商营业执照";
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are matched by reference against the views stored in findViews.
		if(v==btnBack){
			finish();
		}else if(v==submit){//上传图片
			if (!isSelectImg) {//没有选择过图片，打开图片选择页让用户选择照片
				dialogSelectPhoto();
			}else{
				//上传照片到达自己服务器
				 LogUtil.i("BaseActivity", "手持照片保存的本地图片地址为：" + mImagePath);
				// The user id is read at click time and sent as shop_id.
				shopId = preferenceUtil.getUserId();
				upLoadImg(mImagePath, shopId, url);
			}
			
		}else if(v==select){//重新选择图片
			dialogSelectPhoto();
		}
		
	}
	
	/**
	 * 上传图片
	 * @param filePath
	 * @param shopId
	 * @param url
	 */
	private void upLoadImg(String filePath, String shopId, String url) {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		// The image goes in the multipart body; the identifying fields below travel in the query
		// string.
		params.addBodyParameter("file", new File(filePath));
		params.addQueryStringParameter("shop_id", shopId);
		params.addQueryStringParameter("type", "auth");
		params.addQueryStringParameter("client_id", "YOUR_CLIENT_ID");
		params.addQueryStringParameter("client_secret", "YOUR_CLIENT_SECRET");
		String url2 = HttpConfig.getServerUrl()+ "/privacy/upload-img";
		LeeLogUtil.i("BaseActivity", "身份证认证请求的url为：" + url2);
		HttpUtils http = new HttpUtils();
		// The request runs asynchronously; the loading dialog shown above is dismissed in both
		// onSuccess and onFailure.
		http.send(HttpRequest.HttpMethod.POST, url2, params,
			    new RequestCallBack<String>() {

			        @Override
			        public void onStart() {
			        }

			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	dismissLoadingDialog();
			        	LeeLogUtil.i("BaseActivity", "身份证认证图片成功返回数据：" + responseInfo.result);
			        	try {
							JSONObject resultObject = new JSONObject(responseInfo.result);
							// optString returns an empty string for a missing status, so no
							// exception is thrown. Any status other than success leaves the screen
							// open with no message.
							if (resultObject.optString("status").equals("success")) {
								ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this,
										"上传成功!");
								Intent mIntent = new Intent();
								// The caller gets the local path under imgUrl and the server's
								// data string under imgRequsetUrl3.
								mIntent.putExtra("imgUrl", mImagePath);
								mIntent.putExtra("imgRequsetUrl3", resultObject.optString("data"));
								setResult(Activity.RESULT_OK, mIntent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, 
									"上传失败!");
						}
			        }


			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	dismissLoadingDialog();
			        	ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "上传失败!");
			        }
				});
	}

	/**
	 * Selection always goes to the local picker; the camera route is not reached from here.
	 */
	private void dialogSelectPhoto(){
		getLocalImage();
	}
	
	/**
	 * 获取摄像头图片
	 */
	public void getCameraPhoto() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();

			File file = null;
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/tempImage/"; // 照片的暂时存储路径
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，没有tempImage文件夹则创建
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 以当前时间命名照片文件
				file = new File(sdcardPathDir + System.currentTimeMillis()
						+ ".JPEG");
			}
			if (file != null) {
				path = file.getPath();
				photoUri = Uri.fromFile(file);
				// With EXTRA_OUTPUT the camera writes the full image to this file rather than
				// returning it in the result intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// 调用相机拍照
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开本地图片选择页面
	 */
	protected void getLocalImage() {
		Intent i = new Intent(this, PictureActivity.class);
		// Single selection with a limit of one image.
		i.putExtra("MUTI_CHECK", false);
		i.putExtra("MAX_IMAGE", 1);
		startActivityForResult(i, 200);
	}
	
	private String uploadIconPath;
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	        case 200:
	        	if (resultCode == Activity.RESULT_OK && null != data) {
					List<String> list = data.getStringArrayListExtra("FILE_LIST");
					if (list != null && list.size() > 0) {
						// The loop breaks after the first entry, so only the first returned path
						// is used. It is used even when the file does not exist.
						for(String path:list){
							Log.d("BaseActivity", ">>>>>> path=" + path);
							File f = new File(path);
							if (f.exists()) {
								Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size="
										+ f.length());
							}
							mImagePath = f.getAbsolutePath();
							Log.d("BaseActivity", "营业执照选择图片的地址为:" + mImagePath);
							isSelectImg = true;//改变为已经选择过照片
							select.setVisibility(View.VISIBLE);//展示重新选择
							submit.setText("确认上传");
							submit.setEnabled(true);
							// Unlike findViews, this enables submit and switches it to the pressed
							// background.
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
							//展示手持照片
							mImageLoader.displayImage("file://" + mImagePath,
									personImg, options, null);
							break;
						}
					}
				}
				break;
	        case 204:
	        	if (resultCode == Activity.RESULT_OK && null != data) {
	        		// The source is the fixed HEAD_IMG_NAME file, not anything inside data; data
	        		// only has to be non-null.
	        		mImagePath = getImageURI().getPath();
	        		Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);
	        		if (!StringUtil.isBlank(mImagePath)) {
	        			File file = new File(mImagePath);
	        			if (!file.exists()) {
	        				ToastUtil.showMessage(this, "身份证反面文件不存在");
	        				return;
	        			}
	        			Log.d("BaseActivity", ">>>>>> file.length=" + file.length());
	        			// An empty file is skipped without a message.
	        			if (file.length() > 0) {
	        				File outFile = new File(StorageUtil.getFilePath(this,
	        						System.currentTimeMillis() + ".jpg"));
	        				// values[0] is the width, values[1] the height; values[2] is logged as
	        				// the size.
	        				int[] values = BitmapUtils.getImageInfo(mImagePath);
	        				Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + values[0]);
	        				Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + values[1]);
	        				Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + values[2]);
	        				int width = values[0];
	        				int height = values[1];
	        				//按长边计算采样率，先粗略缩小到500左右
	        				BitmapFactory.Options opts = new BitmapFactory.Options();
	        				// The sample size is the longer side divided by 500 using integer
	        				// division. For 3000x2000 that gives 6, which the decoder rounds down
	        				// to 4, so the image decodes at 750x500. Sides under 1000 give 0 or 1,
	        				// which means no subsampling.
	        				if (width > height) {
	        					opts.inSampleSize = width / 500;
	        				} else {
	        					opts.inSampleSize = height / 500;
	        				}
	        				Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts);
	        				ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        				if (bm != null) {
	        					width = bm.getWidth();
	        					height = bm.getHeight();
	        					double dstWidth = 500.0;
	        					double dstHeight = 500.0;
	        					double rate;
	        					//等比缩放，使宽高都不超过500
	        					if (width > dstWidth) {
	        						rate = width / dstWidth;
	        						Log.d("BaseActivity", "------> rate=" + rate);
	        						dstHeight = height / rate;
	        						Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
	        					} else {
	        						dstWidth = width;
	        					}
	        					if (height > dstHeight) {
	        						rate = height / dstHeight;
	        						dstWidth = width / rate;
	        					} else {
	        						dstHeight = height;
	        					}
	        					// The double sizes are truncated to ints. The result is encoded as
	        					// JPEG at quality 90 in memory and then written out.
	        					Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
	        					bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
	        					try {
	        						// append is false, so an existing file at this timestamped
	        						// path is overwritten.
	        						FileOutputStream fos = new FileOutputStream(outFile, false);
	        						fos.write(stream.toByteArray());
	        						fos.flush();
	        						stream.close();
	        						fos.close();
	        					} catch (Exception e) {
	        						Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
	        					}
	        					// Both bitmaps are recycled only after the bytes are written, to
	        					// release their pixel memory before the size check below.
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
	        					mImagePath = outFile.getAbsolutePath();
	        					uploadIconPath = mImagePath;
	        					if (!mImagePath.startsWith("file://")) {
	        						mImagePath = "file://" + mImagePath;
	        					}
	        					//更改按钮状态
	        					isSelectImg = true;//改变为已经选择过照片
	        					select.setVisibility(View.VISIBLE);//展示重新选择
	        					submit.setText("提交工商营业执照");
	        					submit.setEnabled(true);
	        					mImageLoader.displayImage(mImagePath,
	        							personImg, options, null);
	        				}
	        			}
	        		}
	        	}
	        	break;
	        default:
	        	break;
	        }
	        // The base class is called for every request code, after local handling.
	        super.onActivityResult(requestCode, resultCode, data);
	    }

	/**
	 * Builds a file URI for HEAD_IMG_NAME in StorageUtil's directory, the file request 204 reads.
	 */
	private Uri getImageURI() {
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}

	private void getToken() {
		// The dialog is shown before the network check, so every branch below dismisses it.
		showProgressDialog("上传中...", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			
			config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					JSONObject obj;
					try {
						obj = new JSONObject(json);
						// On a success status (any case), stores the token and domain, installs
						// the token on the shared auth, then uploads uploadIconPath. Any other
						// status or a parse error dismisses the dialog and shows the failure
						// toast.
						if (obj.optString("status").equalsIgnoreCase("success")) {
							JSONObject jj = obj.optJSONObject("data");
							qiniuToken = jj.optString("token");
							bucketName = jj.optString("domain");
							auth.setUploadToken(qiniuToken);
							sendPic(uploadIconPath, bucketName);
						} else {
							dismissProgressDialog();
							ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "手持照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "手持照上传失败!");
					}
					

				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "手持照上传失败!");
				}

			});

		} else {
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

	/**
	 * Returns the text between the last '/' and the last '.', for example "/a/b/123.jpg" gives
	 * "123". Returns null if either character is absent.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	/**
	 * Static, so the upload token set in getToken is shared by every instance of this activity.
	 */
	public static Authorizer auth = new Authorizer();
	private String qiniuToken;
	private String bucketName;
	
	private void sendPic(final String s, final String bucketName) {
		File f = new File(s);
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名："+f.getAbsolutePath());
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名1："+getFileName(f.getAbsolutePath()));
		// The object key is the base name plus current millis plus .jpg, for example "123" becomes
		// "123" followed by the millis and ".jpg".
		String key = getFileName(f.getAbsolutePath())+String.valueOf(System.currentTimeMillis())+".jpg";
		LeeLogUtil.i("BaseActivity", "文件上传的后缀名2："+key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// Sends a custom x:a variable with the upload.
		extra.params.put("x:a", "cardPhoto");
		if(s == null || s.trim().equals("")){
			return;
		}
		IO.putFile(auth, key, f, extra, new CallBack() {
			@Override
			public void onProcess(long current, long total) {
				// Long arithmetic, so 512 of 2048 bytes prints 25.
				int percent = (int) (current * 100 / total);
				System.out.println(percent);
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				dismissProgressDialog();
				String key = ret.getKey();
				iconPath = bucketName+key;
				LogUtil.i("BaseActivity", "获取服务器端手持照的图片地址为：" + iconPath);
				ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "工商营业执照上传成功!");
				Intent mIntent = new Intent();
				// Here imgUrl carries the remote URL, whereas upLoadImg puts the local path under
				// the same key.
				mIntent.putExtra("imgUrl", iconPath);
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}

			@Override
			public void onFailure(CallRet ret) {
				System.out.println(ret.toString());
				dismissProgressDialog();
				ToastUtil.showMessage(CompanyBusinessLicensePhotoActivity.this, "手持照上传失败!");
			}
		});
	}
}
