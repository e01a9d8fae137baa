/*
 * Lets the user pick one image for the front of a company identification card, previews it, and
 * uploads it to the server. The flow runs through two result round-trips: a click starts the
 * picker activity, `onActivityResult` stores the chosen path in `mImagePath` and arms the submit
 * button, and the next submit click posts the file. The `isSelectImg` flag is shared state between
 * the two. It decides whether submit opens the picker or uploads. On a successful upload, the
 * local path and the server's `data` value go back to the caller as the activity result.
 */
package com.cyneren.android.weidian.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyIdentificationFrontPhotoActivity extends BaseActivity implements android.view.View.OnClickListener{
	private ImageButton btnBack;
	private Button submit,select;
	/**
	 * Decides what a submit click does. It is false until a picture is chosen, or an `imgUrl`
	 * extra is passed in, and while false submit opens the picker instead of uploading.
	 */
	private boolean isSelectImg =false;
	/**
	 * Filled only by `getCameraPhoto` with the path handed to the camera as its output file.
	 */
	private String path ="";
	private ImageView frontImg;
    private Uri photoUri;
	private static final String HEAD_IMG_NAME = "company_cardfront.jpg";
	private final static int TAKE_PICTURE = 0;
	/**
	 * Absolute path of the picked image and the file that gets uploaded. It is set only in
	 * `onActivityResult` for request code 200.
	 */
	private String mImagePath;
    private String shopId="";
	private PreferenceUtil mPreference;
    private String url="";
    private String qiniuToken;
    private String uploadIconPath;
    private String bucketName;
    private String iconPath;
    protected DisplayImageOptions options;
     public static Authorizer auth = new Authorizer();
	@Override
	protected void initContext() {
		setContentView(R.layout.activity_companyidentificationfrontphoto);
		 mPreference = new PreferenceUtil(CompanyIdentificationFrontPhotoActivity.this);
		 // Images are cached in memory and on disc and stretched to fill the view. A load failure
		 // shows the default drawable instead of leaving the previous image, since the view is
		 // reset before each load.
		 options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                 .cacheInMemory(true).considerExifParams(true)
                 .showImageOnFail(R.drawable.defult_img).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                 .bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	protected void findViews() {
		btnBack=(ImageButton)findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        submit=(Button)findViewById(R.id.submit);
        select=(Button)findViewById(R.id.select);
        frontImg=(ImageView)findViewById(R.id.frontImg);
        // When the caller passes a previously chosen path, it is previewed and the screen looks
        // selected. Submit is disabled because `mImagePath` is still unset here, so an upload can
        // only happen after a new pick re-enables it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))){
        	isSelectImg =true;
        	select.setVisibility(View.VISIBLE);
        	submit.setText("确认上传");
        	submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg));
        	submit.setEnabled(false);
        	mImageLoader.displayImage("file://"+getIntent().getStringExtra("imgUrl"), frontImg, options, null);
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
	public void onClick(View v) {
		 if(v==btnBack){
			finish();
		}else if(v==submit){
			 // Uploads the picked file under the user id taken from preferences as `shop_id`.
			 // Before any pick, the same button acts like the select button.
			 if(!isSelectImg ){
	            	 dialogSelectPhoto();
	            			 }else{
	            		 LogUtil.i("BaseActivity", "手持照片保存的本地图片地址为："+mImagePath);
	            		 shopId=preferenceUtil.getUserId();
	            		 upLoadImg(mImagePath,shopId,url);
	            	 }
		}else if(v==select){
			 dialogSelectPhoto();
		}
		
	}
	
	 /**
     * 上传企业认证正面图片
     */
    private void upLoadImg(String filePath,String shopId,String url) {
    	showLoadingDialog();
    	RequestParams params = new RequestParams();
        // The image goes as a multipart body part. The other values travel in the query string,
        // with `type` fixed to `auth`.
        params.addBodyParameter("file", new File(filePath));
        params.addQueryStringParameter("shop_id", shopId);
        params.addQueryStringParameter("type", "auth");
        params.addQueryStringParameter("client_id", "YOUR_CLIENT_ID");
        params.addQueryStringParameter("client_secret","YOUR_CLIENT_SECRET");
        String cateUrl=HttpConfig.getServerUrl()+"/privacy/upload-img";
        LeeLogUtil.i("BaseActivity", "企业认证正面请求的url为："+cateUrl);
        HttpUtils http = new HttpUtils();
        // The request runs asynchronously. The loading dialog shown above must be dismissed in
        // both `onSuccess` and `onFailure`, or it stays on screen.
        http.send(HttpRequest.HttpMethod.POST, cateUrl,params,new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	dismissLoadingDialog();
            	LeeLogUtil.i("BaseActivity", "上传企业认证正面图片成功返回数据："+responseInfo.result);
                
            	try {
					JSONObject  resultObject = new JSONObject(responseInfo.result);
					// `optString` returns an empty string for a missing key, so a reply without
					// `status` simply fails the comparison. Any non-success status only dismisses
					// the dialog, with no message and no result set.
					if(resultObject.optString("status").equals("success")){
						ToastUtil.showMessage(CompanyIdentificationFrontPhotoActivity.this, "正面照上传成功!");
                        Intent mIntent = new Intent();
                        // The caller receives both the local path, usable for a later preview via
                        // `imgUrl`, and the server's `data` string under `imgRequsetUrl1`.
                        mIntent.putExtra("imgUrl", mImagePath);
                        mIntent.putExtra("imgRequsetUrl1", resultObject.optString("data"));
                        // 设置结果，并进行传送  
                        setResult(Activity.RESULT_OK, mIntent);  
                        finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage(CompanyIdentificationFrontPhotoActivity.this, "正面照上传失败!");
				}
            	
            }


            @Override
            public void onFailure(HttpException error, String msg) {
            	dismissLoadingDialog();
            	ToastUtil.showMessage(CompanyIdentificationFrontPhotoActivity.this, "正面照上传失败!");

            }
        });
	}
	  /**
	   * Every selection route currently goes through the picker activity rather than the camera.
	   */
	  private void dialogSelectPhoto() {
	        getLocalImage();
	    }
	  
	  
	  
	 
	    /**
	     * 拍照获取图片
	     */
	    public void getCameraPhoto() {
	        try {
	            //用于保存调用相机拍照后所生成的文件
	            File file=null;
	            Intent openCameraIntent = new Intent(
	                    MediaStore.ACTION_IMAGE_CAPTURE);
	            String sdcardState = Environment.getExternalStorageState();
	            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
	            // The output file is created only when external storage is mounted. Without it,
	            // `file` stays null and the camera is never started.
	            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
	                //有sd卡，是否有tempImage文件夹？
	                File fileDir = new File(sdcardPathDir);
	                if (!fileDir.exists()) {
	                    fileDir.mkdirs();
	                }
	                //以当前时间命名拍照文件
	                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
	            }
	            if (file != null) {
	                path = file.getPath();
	                photoUri = Uri.fromFile(file);
	                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	                startActivityForResult(openCameraIntent,
	                        TAKE_PICTURE);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    /**
         * 本地获取图片
         */
        protected void getLocalImage() {
        	Intent i = new Intent(CompanyIdentificationFrontPhotoActivity.this, PictureActivity.class);
            // Asks the picker for single selection with at most one image. Its reply comes back
            // under request code 200.
            i.putExtra("MUTI_CHECK", false);
            i.putExtra("MAX_IMAGE", 1);
            startActivityForResult(i, 200);
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	            case 200:  //相册获得图片
	                if (resultCode == RESULT_OK && data != null) {
	                	// The picker returns its selection as a string list under `FILE_LIST`. An
	                	// empty or missing list leaves the current state untouched.
	                	List<String> array= data.getStringArrayListExtra("FILE_LIST");
	                	if (array != null && array.size() > 0) {
                        Iterator<String> iterator = array.iterator();
                        //只取第一张图片
                        if (iterator.hasNext()) {
                            String path = iterator.next();
                            Log.d("BaseActivity", ">>>>>> path=" + path);
                            File f = new File(path);
                            // Existence is checked only for logging. The path is stored and
                            // previewed even if the file is missing, and the failure would surface
                            // later, at upload.
                            if (f.exists()) {
                                Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
                            }
                            mImagePath = f.getAbsolutePath();
                            Log.d("BaseActivity", "身份证正面选择图片的地址为:"+mImagePath);
                            isSelectImg=true;
                            select.setVisibility(View.VISIBLE);
                        	submit.setText("确认上传");
                            // Enabling submit here is the only place that allows an upload. The
                            // pressed background marks it as ready.
                            submit.setEnabled(true);
                            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_quit_bg_pressed));
                            mImageLoader.displayImage("file://"+mImagePath, frontImg, options, null);
                       }
	                	}
	                }
	                break;
	        }
	        // Passed on to the base class for every request code, including 200 after it has been
	        // handled.
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    //根据文件路径得到不含扩展名的文件名
	    public String getFileName(String pathandname){

	    // Takes the text between the last slash and the last dot. For example,
	    // `/sdcard/tempImage/123.JPEG` gives 123. If either character is absent it returns null,
	    // and if the last dot comes before the last slash, `substring` throws.
	    int start=pathandname.lastIndexOf("/");
	    int end=pathandname.lastIndexOf(".");
	    if(start!=-1 && end!=-1){
	    return pathandname.substring(start+1,end);
	    }else{
	    return null;
	    }
	    }


}
