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

/**
 * 商铺身份证 反面照
 * 
 */
public class ShopIdentificationReversePhotoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Fixed file name the cropper writes into, so each crop overwrites the previous one.
	 */
	private static final String HEAD_IMG_NAME = "my_cardreverse.jpg";

	/**
	 * Request code for the camera intent; the picker and cropper use the literal codes 200 and 204
	 * instead.
	 */
	private final static int TAKE_PICTURE = 0;
	
	private ImageButton btnBack;
	private Button submit;
	
	private ImageView reverseImg;
	private Button select;		//选择图片
	
	private String mImagePath;
	
	protected DisplayImageOptions options;
	private PreferenceUtil mPreference;
	
	private String uploadIconPath;
	private String iconPath;
	
	private String qiniuToken;
	private String bucketName;
	/**
	 * Static, so the upload token set in getToken is shared by every instance of this activity in
	 * the process.
	 */
	public static Authorizer auth = new Authorizer();
	
	private Uri photoUri;
	
	/**
	 * True once a compressed image exists, either restored from preferences or produced by a crop;
	 * it switches the submit button from opening the picker to uploading.
	 */
	private boolean isSelectImg = false;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.activity_shopidentificationreversephoto);
		
		mPreference = new PreferenceUtil(this);
		// Display options for the chosen image: disc and memory caching, EXIF-aware rotation, and
		// stretching to the view size.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true).cacheInMemory(true)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.defult_img)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		
		submit = (Button) findViewById(R.id.submit);
		
		select = (Button) findViewById(R.id.select);
		
		reverseImg = (ImageView) findViewById(R.id.reverseImg);
		
		if(!TextUtils.isEmpty(mPreference.getcardscan1())){
			isSelectImg = true;
			String savedPath = mPreference.getcardscan1();
			uploadIconPath = savedPath.startsWith("file://") ? savedPath.substring("file://".length()) : savedPath;
			select.setVisibility(View.VISIBLE);
			submit.setText("提交身份证反面");
			mImageLoader.displayImage(mPreference.getcardscan1(), reverseImg, options, null);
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
		if(v == btnBack){
			finish();
		}else if(v == submit){
			// Before any image exists, submit opens the picker instead of uploading.
			if(!isSelectImg){
				dialogSelectPhoto();
			}else{
				LogUtil.i("BaseActivity", "身份证反面保存的图片地址为：" + uploadIconPath);
				getToken();
			}
			
		}else if(v == select){
			dialogSelectPhoto();
		}
	}
	
	private void dialogSelectPhoto(){
		getLocalImage();
	}
	
	/**
	 * Asks the camera app to write a full-size photo into a timestamped JPEG under tempImage on
	 * external storage. When storage is not mounted, no file is created and no intent starts.
	 */
	public void getCameraPhoto(){
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file = null;
			if(Environment.MEDIA_MOUNTED.equals(sdcardState)){
				File fileDir = new File(sdcardPathDir);
				if(!fileDir.exists()){
					fileDir.mkdirs();
				}
				file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
			}
			
			if(file != null){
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
	 * 从本地相册选择
	 */
	protected void getLocalImage() {
		// Opens the in-app picker in single-select mode, limited to one image, under request code
		// 200.
		Intent i = new Intent(this, PictureActivity.class);
        i.putExtra("MUTI_CHECK", false);
        i.putExtra("MAX_IMAGE", 1);
        startActivityForResult(i, 200);
	}

	private String path="";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK && data != null) {
                List<String> list = data.getStringArrayListExtra("FILE_LIST");
                if (list != null && list.size() > 0) {
                	// Only the first returned path is used, because the loop breaks after one
                	// entry.
                	for (String path : list) {
                		Log.d("BaseActivity", ">>>>>> path=" + path);
                        File f = new File(path);
                        if (f.exists()) {
                            Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
                        }
                        mImagePath = f.getAbsolutePath();
                        Log.d("BaseActivity", "身份证反面选择图片的地址为:" + mImagePath);
                        break;
                    }
                    int[] infos = BitmapUtils.getImageInfo(mImagePath);
                    Log.d("BaseActivity", ">>>>>> 宽:" + infos[0] + ",高:" + infos[1]);
                    // Starts a 1:1 crop of the chosen file under request code 204, writing into
                    // the fixed file from getImageURI.
                    JalvadorUtil.startPhotoZoom(this, Uri.fromFile(new File(mImagePath)), 1, 1, -1,-1, getImageURI(),204);
                    mImagePath=null;
                }
			}
			break;
		case 204:
			if (resultCode == RESULT_OK && data != null) {
				// The crop result is read from the fixed output file, not from the returned
				// intent.
				mImagePath = getImageURI().getPath();
				Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);
				if(StringUtil.isBlank(mImagePath)){
					break;
				}
				File file = new File(mImagePath);
				if(!file.exists()){
					ToastUtil.showMessage(this, "身份证反面文件不存在");
					return;
				}
				Log.d("BaseActivity", ">>>>>> file.length="+file.length());
				// An empty crop file is ignored, and the previous image stays in place.
				if(file.length()>0){
					File outFile = new File(StorageUtil.getFilePath(this,System.currentTimeMillis()+".jpg"));
					int[] infos = BitmapUtils.getImageInfo(mImagePath);
					Log.d("BaseActivity", ">>>>>> 压缩前的图片宽="+infos[0]);
					Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝"+infos[1]);
					Log.d("BaseActivity", ">>>>>> 压缩前的图片大小="+infos[2]);
					int width = infos[0];
					int height = infos[1];
					BitmapFactory.Options opts = new BitmapFactory.Options(); 
					// The sample size is the longer side divided by 500 with integer division; a
					// 1200x900 image gets 2 and decodes near 600x450. Values of 0 or 1 make
					// BitmapFactory decode at full size.
					if (width > height) {
						opts.inSampleSize = width / 500; 
					} else {
						opts.inSampleSize = height / 500; 
					}
					Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts); 
					
					ByteArrayOutputStream bArrayOutputStream=new ByteArrayOutputStream();
					if (bm != null) {
						int imgI = bm.getWidth(); 
						int imgJ = bm.getHeight();
						double x = 500;
						double y = 500;
						// scale so that neither side exceeds 500 while keeping the aspect ratio
						if (imgI > x) {
							double d = ((double)imgI / x);
							Log.d("BaseActivity", "------> rate=" + d);
							y = (double)imgJ / d;
							Log.d("BaseActivity", "------> dstWidth=" + x + ",dstHeight=" + y);
						} else {
							x = imgI;
						}
						// A second pass shrinks the width if the height still exceeds the target.
						// Tracing 600x450: the first pass gives d=1.2 and y=375, then 450>375
						// gives x=500, so the result is 500x375; a portrait 450x600 yields
						// 375x500.
						if (imgJ > y) {
							double d = ((double)imgJ / y);
							x = (double)imgI / d;
						} else {
							y = imgJ;
						}
						// The sizes are truncated to int, then the bitmap is encoded as JPEG at
						// quality 90 into memory before being written to a new timestamped file in
						// app storage.
						Bitmap bmp =  Bitmap.createScaledBitmap(bm, (int)x, (int)y, true);
						bmp.compress(Bitmap.CompressFormat.JPEG, 90, bArrayOutputStream);  
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(outFile,false);
							fos.write(bArrayOutputStream.toByteArray());
							fos.flush();
							bArrayOutputStream.close();
							fos.close();
						} catch (Exception e) {
							// A write failure is only logged, and the code below still records
							// outFile's path.
							Log.d("BaseActivity", " compress exception="+e.getLocalizedMessage());
						}
						
						// Both bitmaps are recycled after writing, so only the file keeps the
						// image.
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
						if (bm != null && !bm.isRecycled()) {
							bm.recycle();
						}
						System.gc();
						
						infos = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
						Log.d("BaseActivity", ">>>>>> 压缩后的图片宽="+infos[0]);
						Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝"+infos[1]);
						Log.d("BaseActivity", ">>>>>> 压缩后的图片大小="+infos[2]);
						mImagePath = outFile.getAbsolutePath();
						uploadIconPath = mImagePath;
						if(!mImagePath.startsWith("file://")){
							mImagePath = "file://"+ mImagePath;
						}
						mPreference.setcardscan1(mImagePath);
						isSelectImg = true;
						select.setVisibility(View.VISIBLE);
						submit.setText("提交身份证反面");
						mImageLoader.displayImage(mImagePath, reverseImg, options,null);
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
	 * Always points to the same file in app storage, so the picker and crop steps share one crop
	 * output location.
	 */
	private Uri getImageURI(){
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}
	
	/**
	 * 获取Token
	 */
	private void getToken() {
		// The dialog stays up until the token fetch or the upload ends, and each failure branch
		// dismisses it.
		showProgressDialog("上传中...", this);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getQiniuToken("", "auth", new JalvadorAsyncResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					
					try {
						JSONObject obj = new JSONObject(json);
						
						// Expects status "success" and a data object holding token and bucket; any
						// other status ends with a failure toast.
						if(obj.optString("status").equalsIgnoreCase("success")){
							JSONObject jj = obj.optJSONObject("data");
							qiniuToken = jj.optString("token");
							
							bucketName = jj.optString("bucket");
							
							// The token goes onto the shared Authorizer before sendPic, which
							// uploads with it.
							auth.setUploadToken(qiniuToken);
							
							sendPic(uploadIconPath,bucketName);
						}else{
							dismissProgressDialog();
							ToastUtil.showMessage(ShopIdentificationReversePhotoActivity.this, "反面照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(ShopIdentificationReversePhotoActivity.this, "反面照上传失败!");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(ShopIdentificationReversePhotoActivity.this, "反面照上传失败!");
				}
			});
		}else{
			dismissProgressDialog();
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

	/**
	 * 七牛上传，需要传递客户端需要上传文件的本地路径; 指定访问池名称:bucket
	 */
	private void sendPic(String filePath,final String bucketName) {
		// UNDEFINED_KEY lets the storage service choose the object key, which is read back from
		// the result on success.
		final String key = IO.UNDEFINED_KEY;
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// Tags the upload as the card's reverse side through a custom upload parameter.
		extra.params.put("x:a", "cardReverse");
		
		if(filePath!=null && !filePath.trim().equals("")){
			File file = new File(filePath);
			IO.putFile(auth, key, file, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
					// Progress as a whole percent, for example 512 of 2048 bytes gives 25; it is
					// only printed.
					int percent = (int) (current * 100 / total);
					System.out.println(percent);
				}
				@Override
				public void onSuccess(UploadCallRet ret) {
					dismissProgressDialog();
					String key = ret.getKey();
					// The remote URL is built from the bucket name and the returned key, saved in
					// preferences, and then the activity closes.
					iconPath = "http://"+bucketName+".qiniudn.com/" + key;
					
					mPreference.seturlscan1(iconPath);
					LogUtil.i("BaseActivity", "获取服务器端身份证反面的图片地址为：" + iconPath);
					ToastUtil.showMessage(ShopIdentificationReversePhotoActivity.this, "反面照上传成功!");
					finish();
				}
				@Override
				public void onFailure(CallRet ret) {
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(ShopIdentificationReversePhotoActivity.this, "反面照上传失败!");
				}
			});
		}
		
	}
}
