/*
 * Lets the user pick one photo of the back of an identity card, preview it, and upload it so the
 * caller gets back both the local path and a server reference. Picking goes through
 * PictureActivity (request 200), which sets mImagePath and isSelectImg. A second submit tap then
 * runs upLoadImg, a multipart POST to the app server. A second path is also present: request 204
 * reads a fixed file and shrinks it to about 500 pixels, and getToken with sendPic uploads to
 * Qiniu storage using the static Authorizer. Both upload paths end by returning an "imgUrl" extra
 * to the caller with RESULT_OK.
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

public class CompanyIdentificationReversePhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Fixed name of the image file that getImageURI resolves; the request 204 branch reads its
	 * source image from this file.
	 */
	private final static String HEAD_IMG_NAME = "company_cardreverse.jpg";

	/**
	 * Matches the literal request code 0 that getCameraPhoto passes to startActivityForResult.
	 */
	private final static int TAKE_PICTURE = 0;

	private ImageButton btnBack;

	private Button submit, select;

	private PreferenceUtil mPreference;
	private Uri photoUri;
	private String path = "";
	/**
	 * Static, so every instance of this activity shares one Authorizer; getToken sets its upload
	 * token just before sendPic passes it to IO.putFile.
	 */
	public static Authorizer auth = new Authorizer();
	private String qiniuToken;

	private String bucketName;
	private String iconPath;
	private String uploadIconPath;
	private ImageView reverseImg;// 上传的图片
	private String shopId = "";
	private String url = "";
	
	/**
	 * Decides what a submit tap does: false opens the picker, true starts the upload of
	 * mImagePath.
	 */
	private boolean isSelectImg = false;// 是否已经选择了要上传的图片
	private String mImagePath;// 要上传的图片地址

	protected DisplayImageOptions options;// 图片的缓存机制

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_companyidentificationreversephoto);
		mPreference = new PreferenceUtil(this);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).considerExifParams(true)
				.showImageOnFail(R.drawable.defult_img).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		select = (Button) findViewById(R.id.select);

		reverseImg = (ImageView) findViewById(R.id.reverseImg);//身份证反面照

		// A non-empty "imgUrl" extra is treated as a local file path and previewed. Submit stays
		// disabled, so no upload can start until a new pick sets mImagePath and re-enables it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
			isSelectImg = true;
			select.setVisibility(View.VISIBLE);
			submit.setText("确认上传");
			submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
			submit.setEnabled(false);
			mImageLoader.displayImage("file://"+getIntent().getStringExtra("imgUrl"), reverseImg, options, null);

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
		return "身份证反面";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == submit) {
			// The same button first opens the picker, then uploads once an image has been chosen.
			if (!isSelectImg) {
				dialogSelectPhoto();
			} else {
				LogUtil.i(TAG, "身份证反面保存的图片地址为："+mImagePath);
				// Uses the inherited preferenceUtil field, not mPreference, to get the id that is
				// sent as shop_id.
				shopId = preferenceUtil.getUserId();
				upLoadImg(mImagePath, shopId, url);
			}
		} else if (v == select) {// 选择图片的时候
			dialogSelectPhoto();
		}

	}

	/**
	 * 选择图片
	 */
	private void dialogSelectPhoto() {
		getLocalImage();

	}

	/**
	 * 打开相机拍照
	 */
	public void getCameraPhoto() {
		Intent openCameraIntent = null;
		try {
			openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 生成文件名
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file = null;
			// The file is only created when external storage is mounted; otherwise file stays null
			// and the camera is silently not started.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// A millisecond timestamp name keeps repeated captures from overwriting each other
				// in tempImage.
				file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
			}
			// 判断文件是否为空
			if (file != null) {
				path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// The camera writes the full-size image to photoUri, whose path is also kept in
				// path.
				startActivityForResult(openCameraIntent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择本机图片
	 */
	protected void getLocalImage() {
		Intent intent = new Intent(CompanyIdentificationReversePhotoActivity.this,PictureActivity.class);
		// Single-choice mode with a limit of one image, so FILE_LIST is expected to hold at most
		// one entry.
		intent.putExtra("MUTI_CHECK", false);
		intent.putExtra("MAX_IMAGE", 1);
		startActivityForResult(intent, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:{//选择图片
			
			if (resultCode == RESULT_OK && data != null){
				// Only the first entry of FILE_LIST is used; the loop breaks after one pass.
				List<String> tmpList = data.getStringArrayListExtra("FILE_LIST");
				String path = null;
				File file = null;
				if (tmpList != null && tmpList.size() > 0) {
					for (String file_path : tmpList) {
						path = file_path;
						break;
					}
					Log.d(TAG, ">>>>>> path="+path);
					file = new File(path);
					// The existence check only decides whether to log the size; the path is
					// accepted either way.
					if(file.exists()){
						Log.d(TAG, ">>>>>> fileName="+file.getName()+",size="+file.length());
					}
					mImagePath = file.getAbsolutePath();
					Log.d(TAG, "身份证反面选择图片的地址为:" + mImagePath);
					isSelectImg = true;
					select.setVisibility(View.VISIBLE);
					submit.setText("确认上传");
					submit.setEnabled(true);
					// Unlike the disabled state set in findViews, a fresh pick enables submit and
					// uses the pressed background.
					submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
					mImageLoader.displayImage("file://" + mImagePath, reverseImg, options, null);
				}
			}
			break;
		}
		case 204:
			if (resultCode == RESULT_OK && data != null) {

				// The source image comes from the fixed HEAD_IMG_NAME file, not from data; data
				// only has to be non-null.
				mImagePath = getImageURI().getPath();
				Log.d(TAG, ">>>>>> 204.path="+mImagePath);
				if (!StringUtil.isBlank(mImagePath)) {

					File file = new File(mImagePath);
					if (!file.exists()) {
						ToastUtil.showMessage(this, "身份证反面文件不存在");
						return;
					}

					Log.d(TAG, ">>>>>> file.length=" + file.length());
					if (file.length() > 0) {
						File outfile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));

						int[] info = BitmapUtils.getImageInfo(mImagePath);
						Log.d(TAG, ">>>>>> 压缩前的图片宽=" + info[0]);
						Log.d(TAG, ">>>>>> 压缩前的图片高＝" + info[1]);
						Log.d(TAG, ">>>>>> 压缩前的图片大小=" + info[2]);

						int width = info[0];
						int height = info[1];
						double dstWidth = 500;
						double dstHeight = 500;

						BitmapFactory.Options opts = new BitmapFactory.Options();
						// The longer side sets the sample size. For 2000x1500: 2000/500 gives 4,
						// so the bitmap decodes at about 500x375. A side under 500 gives 0, which
						// BitmapFactory treats as 1 (no subsampling).
						if (width > height) {
							opts.inSampleSize = (int) (width / dstWidth);
						} else {
							opts.inSampleSize = (int) (height / dstHeight);
						}

						Bitmap ff = BitmapFactory.decodeFile(mImagePath, opts);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if (ff != null) {
							width = ff.getWidth();
							height = ff.getHeight();

							// Fits the decoded bitmap inside a 500x500 box while keeping its
							// aspect ratio. For a decoded 900x600: rate 1.8 gives dstHeight 333.3.
							// Then 600 > 333.3 gives rate 1.8 again, so dstWidth is 500 and the
							// output is 500x333.
							if (width > dstWidth) {
								double rate = ((double) width) / dstWidth;

								Log.d(TAG, "------> rate=" + rate);

								dstHeight = (double) height / rate;
								Log.d(TAG, "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
							} else {
								dstWidth = width;
							}

							// This step compares against dstHeight, which the width step may
							// already have shrunk, so the width is recomputed from the same ratio.
							if (height > dstHeight) {
								double rate = ((double) height) / dstHeight;
								dstWidth = (double) width / rate;
							} else {
								dstHeight = height;
							}

							Bitmap bmp = Bitmap.createScaledBitmap(ff, (int) dstWidth, (int) dstHeight, true);
							// Encodes to JPEG at quality 90 in memory; the bytes are then written
							// over outfile.
							bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

							FileOutputStream fos;
							try {
								fos = new FileOutputStream(outfile, false);

								fos.write(baos.toByteArray());
								fos.flush();
								baos.close();
								fos.close();
							} catch (Exception e) {
								Log.d(TAG, " compress exception=" + e.getLocalizedMessage());
							}
							// Both the scaled and the decoded bitmaps are recycled after writing
							// to release their pixel memory at once.
							if (bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
							}

							if (ff != null && !ff.isRecycled()) {
								ff.recycle();
							}

							System.gc();

							info = BitmapUtils.getImageInfo(outfile.getAbsolutePath());
							Log.d(TAG, ">>>>>> 压缩后的图片宽=" + info[0]);
							Log.d(TAG, ">>>>>> 压缩后的图片高＝" + info[1]);
							Log.d(TAG, ">>>>>> 压缩后的图片大小=" + info[2]);

							mImagePath = outfile.getAbsolutePath();
							uploadIconPath = mImagePath;// 返回图片的路径。
							if (!mImagePath.startsWith("file://")) {
								mImagePath = "file://" + mImagePath;
							}
							mPreference.setcardscan1(mImagePath);
							isSelectImg = true;
							select.setVisibility(View.VISIBLE);
							submit.setText("提交身份证反面");
							submit.setEnabled(true);
							mImageLoader.displayImage(mImagePath, reverseImg, options, null);
						}

					}
				}
			}
			break;

		default:
			break;
		}
		// Passes every result on to BaseActivity after local handling, including unhandled request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);

	}

	private Uri getImageURI() {
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}

	private void getToken() {
		// The progress dialog is dismissed on every outcome: no network, token failure, bad JSON,
		// or the sendPic callbacks.
		showProgressDialog("上传中...", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The base handler's onSuccess runs first; the json value parsed below is read
					// only after that call.
					super.onSuccess(statusCode, headers, responseBody);
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.optString("status").equalsIgnoreCase("success")) {
							JSONObject data = obj.optJSONObject("data");
							// The token is installed on the shared Authorizer before sendPic
							// starts. The returned domain is later prefixed to the stored key to
							// form iconPath.
							qiniuToken = data.optString("token");
							bucketName = data.optString("domain");
							auth.setUploadToken(qiniuToken);
							sendPic(uploadIconPath, bucketName);
						} else {
							dismissProgressDialog();
							ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
				}
			});
		} else {
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

	public String getFileName(String pathandname) {
		// Returns the text between the last slash and the last dot, e.g. "/x/123.jpg" gives "123".
		// Returns null when either character is missing.
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	private void sendPic(String mImagePath, final String bucketName) {
		final File f = new File(mImagePath);

		LeeLogUtil.i(TAG, "文件上传的后缀名：" + f.getAbsolutePath());

		LeeLogUtil.i(TAG, "文件上传的后缀名1：" + getFileName(f.getAbsolutePath()));

		// The key joins the base name, the current milliseconds and ".jpg", so uploading the same
		// file twice gives distinct keys.
		final String key = getFileName(f.getAbsolutePath()) + String.valueOf(System.currentTimeMillis()) + ".jpg";

		LeeLogUtil.i(TAG, "文件上传的后缀名2：" + key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// Custom "x:" parameter sent with the upload, tagging this file as cardReverse.
		extra.params.put("x:a", "cardReverse");
		if (mImagePath != null && !mImagePath.trim().equals("")) {
			IO.putFile(auth, key, f, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
					// Multiplies before dividing so long arithmetic keeps precision: 512 of 2048
					// bytes gives 25.
					int percent = (int) ((current * 100) / total);
					System.out.println(percent);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					dismissProgressDialog();
					String hash = ret.getKey();
					// The public address is the token's domain followed by the key the storage
					// service reports.
					iconPath = bucketName + hash;

					mPreference.seturlscan1(iconPath);
					LogUtil.i(TAG, "获取服务器端身份证反面的图片地址为："+iconPath);
					ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传成功!");
					Intent mIntent = new Intent();
					// On this path the caller receives the remote address as "imgUrl", unlike
					// upLoadImg, which returns the local path.
					mIntent.putExtra("imgUrl", iconPath);
					setResult(RESULT_OK, mIntent);
					finish();
				}

				@Override
				public void onFailure(CallRet ret) {
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
				}
			});
		}
	}

	/**
	 * 上传图片
	 */
	private void upLoadImg(final String path,final String userId, final String urlString) {
		
		showLoadingDialog();
		RequestParams params = new RequestParams();
		
		// Sends the image as a multipart file body; the shop id and type go in the query string.
		params.addBodyParameter("file", new File(path));
		params.addQueryStringParameter("shop_id", userId);
		params.addQueryStringParameter("type", "auth");
		params.addQueryStringParameter("client_id", "YOUR_CLIENT_ID");
		params.addQueryStringParameter("client_secret", "YOUR_CLIENT_SECRET");

		String url = new StringBuilder(String.valueOf(HttpConfig.getServerUrl())).append("/privacy/upload-img").toString();

		LeeLogUtil.i("BaseActivity", "企业认证反面请求的url为："+url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				LeeLogUtil.i("BaseActivity", "上传企业认证反面图片成功返回数据："+responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// Only a "success" status shows a toast and closes the activity. Any other
					// status just leaves it open with the dialog already dismissed.
					if (jsonObject.optString("status").equals("success")) {
						ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传成功!");
						
						Intent mIntent = new Intent();
						// "imgUrl" carries the local path and "imgRequsetUrl2" carries the
						// server's "data" string.
						mIntent.putExtra("imgUrl", mImagePath);
						mIntent.putExtra("imgRequsetUrl2", jsonObject.optString("data"));
						
						setResult(RESULT_OK, mIntent);
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				ToastUtil.showMessage(CompanyIdentificationReversePhotoActivity.this, "反面照上传失败!");
			}
		});

	}
}
