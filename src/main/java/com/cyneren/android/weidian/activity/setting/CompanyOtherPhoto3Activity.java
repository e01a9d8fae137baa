/*
 * Lets the user pick one image, show it, and upload it to Qiniu cloud storage, returning the
 * stored URL to the caller as the "imgUrl" result. The image comes from PictureActivity (request
 * 200). Request 204 instead downsizes a fixed local file to about 500 px and saves a JPEG copy.
 * Both paths set uploadIconPath and isSelectImg, which the submit button then reads. An upload
 * runs getToken, which sets the shared Authorizer's token, and then sendPic, which finishes the
 * activity on success.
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyOtherPhoto3Activity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "BaseActivity";
	private ImageButton btnBack ;
	private Button submit,select;
	private ImageView  personImg;
	private String mImagePath;
	/**
	 * Static, so every instance shares it; getToken must set the upload token on it before sendPic
	 * passes it to IO.putFile.
	 */
	public static Authorizer auth = new Authorizer(); //授权者
	private String bucketName;
	private String qiniuToken;
	private Uri photoUri;
	private String uploadIconPath;
	/**
	 * Stays empty until an upload succeeds, so pressing back before that returns an empty
	 * "imgUrl".
	 */
	private String iconPath  = "";
	/**
	 * Makes submit open the picker while false and start the upload once true.
	 */
	private boolean isSelectImg = false;//是否选择图片
	private String path = "";

	private static final String HEAD_IMG_NAME = "company_other1.jpg";
	private static final int TAKE_PICTURE = 0;

	protected DisplayImageOptions options;

	@Override
	protected void initContext() {
		setContentView(R.layout.activity_companyidentificationpersonephoto);
		 options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)	
			.cacheInMemory(true)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.other_img)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888) 
			.build();
	}

	
	@Override
	protected void findViews() {
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		select = (Button) findViewById(R.id.select);
		personImg = (ImageView) findViewById(R.id.personImg);
		// When the caller passes an existing image URL, the URL is displayed, but submit stays
		// disabled until onActivityResult re-enables it after a new pick.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))){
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
		return "材料三";
	}

	@Override
	public void onClick(View v) {
		// Always returns RESULT_OK, carrying either the uploaded URL or "".
		if(v == btnBack){
			Intent mIntent = new Intent();
			mIntent.putExtra("imgUrl", iconPath);
			setResult(RESULT_OK, mIntent);		
			finish();
		}else if(v == submit){
			// The same button serves as "choose" before an image exists and as "confirm upload"
			// afterwards.
			if(!isSelectImg){
				dialogSelectPhoto();
			}else{
				LogUtil.i(TAG,"手持照片保存的图片地址为："+ uploadIconPath);
				getToken();
			}
		}else if(v== select){
			dialogSelectPhoto();
		}
		
	}

	private void dialogSelectPhoto(){
		getLocalImage();
	}
	
	/**
	 * Builds a timestamped .JPEG target under external storage's tempImage folder. If storage is
	 * not mounted, the file stays null and no camera intent is started.
	 */
	public void getCameraPhoto() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，是否有tempImage文件夹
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
	 * Asks the picker for a single image; its result arrives under request code 200 as the
	 * "FILE_LIST" string list.
	 */
	protected void getLocalImage() {
		Intent i=new Intent(this,PictureActivity.class);
		i.putExtra("MUTI_CHECK", false);
		i.putExtra("MAX_IMAGE", 1);
		startActivityForResult(i,200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 200:
				// 通过相册获取图片
				if(resultCode==RESULT_OK&&data!=null){
					
					List<String> list  = data.getStringArrayListExtra("FILE_LIST");
					if(list!=null && list.size()>0){
						Iterator<String> it = list.iterator();
						// Only the first returned path is used, even if the list holds more.
						if (it.hasNext()) {
							String path = it.next();
							
							Log.d(TAG,">>>>>> path="+path);
							
							File file = new File(path);
							if(file.exists()){
								Log.d(TAG,">>>>>> fileName="+file.getName()+",size="+file.length());	
							}
							
							mImagePath = file.getAbsolutePath();
							Log.d(TAG,"身份证反面选择图片的地址为:" + mImagePath);
						}
						int[] size = BitmapUtils.getImageInfo(mImagePath);
						Log.d(TAG,">>>>>> 宽:"+size[0]+",高:"+size[1]);	
						uploadIconPath = mImagePath;
						if(!mImagePath.startsWith("file://")){
							mImagePath = "file://" + mImagePath;
						}	
						isSelectImg = true;
						select.setVisibility(View.VISIBLE);
						submit.setText("确认上传");
						// Enabling submit here also undoes the disabled state set in findViews for
						// a preloaded URL.
						submit.setEnabled(true);
						submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
						mImageLoader.displayImage(mImagePath, personImg, options, null);	
					}
				}
			break;
			case 204:
				if(resultCode==RESULT_OK&&data!=null){
					// This branch reads the fixed file named by HEAD_IMG_NAME, not anything
					// carried in data.
					mImagePath = getImageURI().getPath();	
					Log.d(TAG,">>>>>> 204.path="+mImagePath);
					if(!StringUtil.isBlank(mImagePath)) {
					
					File scrFile = new File(mImagePath);
					if(!scrFile.exists()) {
						ToastUtil.showMessage(this, "身份证反面文件不存在");
						return;
					}	
					
					Log.d(TAG,">>>>>> file.length="+ scrFile.length());	
					if(scrFile.length()>0){
						String random = String.valueOf(System.currentTimeMillis());
						File file = new File(StorageUtil.getFilePath(this, random+".jpg"));
						
						int bimapSize[] = BitmapUtils.getImageInfo(mImagePath);
						
						Log.d(TAG,">>>>>> 压缩前的图片宽="+ bimapSize[0]);
						Log.d(TAG,">>>>>> 压缩前的图片高＝"+ bimapSize[1]);
						Log.d(TAG,">>>>>> 压缩前的图片大小="+bimapSize[2]);
						
						int  initWidth = bimapSize[0];
						int  initHeight = bimapSize[1];		
						BitmapFactory.Options bfoOptions = new BitmapFactory.Options();			
						// Samples by the longer side divided by 500. For example, 2000x1500 gives
						// 4, while anything under 500 gives 0, which the decoder treats as no
						// subsampling.
						if(initWidth > initHeight){
							bfoOptions.inSampleSize = initWidth/500;
						}else{
							bfoOptions.inSampleSize = initHeight/500;
						}
						
						Bitmap bm = BitmapFactory.decodeFile(mImagePath, bfoOptions);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if(bm!=null){
							int bitmapWidth  = bm.getWidth();
							int bitmapHeight = bm.getHeight();
							
							double targetWidth = 500;
							double targetHeight = 500;					
							
							// Scales to fit 500 wide while keeping the aspect ratio, then checks
							// the height against the result. For a decoded 800x600: wRate 1.6
							// gives targetHeight 375; since 600 > 375, hRate 1.6 gives targetWidth
							// 500, so the output is 500x375.
							if(bitmapWidth>targetWidth){
								double wRate = bitmapWidth/targetWidth;
								Log.d(TAG,"------> rate="+wRate);
								targetHeight = bitmapHeight/wRate;	
								Log.d(TAG,"------> dstWidth="+targetWidth+",dstHeight="+targetHeight);
							}else{
								targetWidth = bitmapWidth;
							}
							
							if(bitmapHeight>targetHeight){
								double hRate = bitmapHeight/targetHeight;
								targetWidth = bitmapWidth/hRate;				
							}else{
								targetHeight = bitmapHeight;
							}			
							Bitmap bmp = Bitmap.createScaledBitmap(bm, (int)targetWidth, (int)targetHeight, true);				
							// Encodes at JPEG quality 90 into memory, then writes the bytes to a
							// new timestamped file from StorageUtil, overwriting rather than
							// appending.
							bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(file,false);
								fos.write(baos.toByteArray());
								fos.flush();
								baos.close();
								fos.close();		
							} catch (Exception e) {
								Log.d(TAG," compress exception="+e.getLocalizedMessage());
								if(!bmp.isRecycled()){
									bmp.recycle();
								}
								if(!bm.isRecycled()){
									bm.recycle();
								}
								file.delete();
								return;
							} finally {
								if(fos != null){
									try {
										fos.close();
									} catch (Exception ignored) {
									}
								}
							}
		
							// Both the scaled and decoded bitmaps are released here on the success
							// path, since they are no longer needed once the file is written.
							if(bmp!=null && !bmp.isRecycled()){
								bmp.recycle();
							}
							
							if(bm!=null && !bm.isRecycled()){
								bm.recycle();
							}
							
							System.gc();
							
							bimapSize = BitmapUtils.getImageInfo(file.getAbsolutePath());
							Log.d(TAG,">>>>>> 压缩后的图片宽="+bimapSize[0]);	
							Log.d(TAG,">>>>>> 压缩后的图片高＝"+bimapSize[1]);
							Log.d(TAG,">>>>>> 压缩后的图片大小="+bimapSize[2]);
							
							
							
							// The compressed copy, not the source file, becomes the upload source.
							mImagePath = file.getAbsolutePath();	
							uploadIconPath = mImagePath;
							if(!mImagePath.startsWith("file://")){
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
	
	private Uri getImageURI(){
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}
	
	private void getToken(){
		// The progress dialog opens first. Every failure branch below dismisses it, while the
		// success branch leaves it open for sendPic's callbacks to close.
		showProgressDialog("上传中...",this);
		if(JalvadorUtil.isNetworkAvailable(this)){
			config.getQiniuToken("", "other", new JalvadorAsyncResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						// Parses the handler's json text and expects status "success" (compared
						// case-insensitively) with a data object holding "token" and "domain".
						JSONObject obj = new JSONObject(json);
						if(obj.optString("status").equalsIgnoreCase("success")){
							JSONObject jj = obj.optJSONObject("data");
							qiniuToken = jj.optString("token");
							// The domain is kept so sendPic can prefix it to the stored key to
							// form the returned URL.
							bucketName = jj.optString("domain");
							auth.setUploadToken(qiniuToken);
							sendPic(uploadIconPath,bucketName);
						}else{
							dismissProgressDialog();
							ToastUtil.showMessage(CompanyOtherPhoto3Activity.this, "手持照上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showMessage(CompanyOtherPhoto3Activity.this, "手持照上传失败!");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					ToastUtil.showMessage(CompanyOtherPhoto3Activity.this, "手持照上传失败!");
				}
			});
		}else{
			dismissProgressDialog();
			ToastUtil.showMessage(this,R.string.common_network_unavaiable);
		}
	}
	/**
	 * 获取文件的名字
	 * @param pathandname
	 * @return
	 */
	public String getFileName(String pathandname) {   
		// Returns the text between the last '/' and the last '.', so "/a/b/IMG_01.jpg" gives
		// "IMG_01"; it returns null when either character is absent.
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if(start != -1 && end != -1) { 
			return pathandname.substring(start + 1, end); 
		} else {
			return null; 
		}
	}
	private void sendPic(String s,final String bucketName){
		File f = new File(s);
		LeeLogUtil.i(TAG,"文件上传的后缀名："+f.getAbsolutePath());
		LeeLogUtil.i(TAG,"文件上传的后缀名1："+getFileName(f.getAbsolutePath()));
		// Appends the current millisecond count to the base name so repeated uploads of the same
		// file get distinct keys, e.g. "IMG_01" + "123" + ".jpg".
		String key=getFileName(f.getAbsolutePath())+String.valueOf(System.currentTimeMillis())+".jpg";
		LeeLogUtil.i(TAG,"文件上传的后缀名2："+key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		// Sends a custom "x:a" variable with the upload, set to "cardPhoto".
		extra.params.put("x:a", "cardPhoto");
		if(s != null && !s.trim().equals("")){
			IO.putFile(auth, key, f, extra, new CallBack(){
			    @Override
			    public void onProcess(long current, long total) {
			    	// Converts bytes sent into a whole percentage, e.g. 512 of 2048 gives 25; it
			    	// is only printed.
			    	int percent = (int) (current*100/total);
			    	System.out.println(percent);
			    }
			    @Override
			    public void onSuccess(UploadCallRet ret) {
			    	dismissProgressDialog();
			       String key = ret.getKey();	       
			       // The returned URL is the token response's domain followed by the key reported
			       // by the storage service, and it is handed back to the caller before finishing.
			       iconPath = bucketName+key;
			       LogUtil.i(TAG,"获取服务器端手持照的图片地址为："+iconPath);
					ToastUtil.showMessage(CompanyOtherPhoto3Activity.this, "工商营业执照上传成功!");
					Intent mIntent = new Intent();
					mIntent.putExtra("imgUrl", iconPath);
					setResult(RESULT_OK, mIntent);		
					finish();
			    }
			    @Override
			    public void onFailure(CallRet ret) {
			       System.out.println(ret.toString());
			       dismissProgressDialog();
			       ToastUtil.showMessage(CompanyOtherPhoto3Activity.this, "手持照上传失败!");
			    }
			});
		}
	}



}
