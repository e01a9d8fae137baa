/*
 * Lets the user pick one picture as the shop background, previews it, and on save runs a
 * three-step chain: fetch an upload token from the server, upload the file to Qiniu storage, then
 * send the resulting URL to the server as the shop banner. The chosen local path lives in
 * uploadIconPath, which only onActivityResult sets, and saving stops at a toast until that field
 * is non-empty. Each step starts from the previous step's success callback, so a failure at any
 * step shows a toast and ends the chain. Only a server reply with status success closes the
 * screen.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺背景图设置
 */
public class NewShopBrandActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView_head;
    private RelativeLayout brandRL;
    private ImageLoader mImageLoader;
    protected DisplayImageOptions options;

    /**
     * Local path of the picked image. It stays empty until onActivityResult sets it, and checkInfo
     * refuses to save while it is empty.
     */
    private String uploadIconPath = "";
    /**
     * Current banner URL from the shopData extra, shown when the screen opens.
     */
    private String getImgStr = "";

    /**
     * Shop id from the SHOP_ID extra, sent with the banner update.
     */
    private String shopId;

    private Button btnCancel;
    private Button btnSave;

    /**
     * Absolute path of the first file returned by the picker, copied into uploadIconPath.
     */
    private String mImagePath;

    private static final String HEAD_IMG_NAME = "my_brand_image.jpg";
    // 七牛空间，获取验证
    public static Authorizer auth = new Authorizer();
    /**
     * Token from the latest token reply; it is also handed to the static auth before the upload.
     */
    private String qiniuToken;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_shopbrand);
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and follow EXIF orientation. When the URI is
        // empty or loading fails, the rectangle logo is shown instead. resetViewBeforeLoading
        // clears the old picture before a new one loads.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).considerExifParams(true).showImageForEmptyUri(R.drawable.logo_rectangle)
                .showImageOnFail(R.drawable.logo_rectangle).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Without a shopData extra, getImgStr is null, which the loader treats as an empty URI, so
        // the fallback logo is shown.
        getImgStr = getIntent().getStringExtra("shopData");
        shopId = getIntent().getStringExtra("SHOP_ID");
        LeeLogUtil.i("BaseActivity", "获取的背景图为：" + getImgStr);
    }

    @Override
    protected void findViews() {
        brandRL = (RelativeLayout) findViewById(R.id.brandRL);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
        // Both title-bar buttons are made visible here because this screen uses them for save and
        // cancel.
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);
        imageView_head = (ImageView) findViewById(R.id.imageView_head);
        // Relies on options and getImgStr having been set in initContext.
        mImageLoader.displayImage(getImgStr, imageView_head, options, null);
    }

    @Override
    protected void setListeners() {
        brandRL.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return "背景图";
    }

    @Override
    public void onClick(View v) {
        // Save first checks that a picture was picked, then starts the token request. The upload
        // and the server update follow from its callbacks.
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            if (checkInfo()) {
                upLoadShopLogo(uploadIconPath);
            }
        } else if (v == brandRL) {
            // Opens the picture picker for a single choice of at most one image. Request code 200
            // is the value onActivityResult matches.
            Intent i = new Intent(this, PictureActivity.class);
            i.putExtra("MUTI_CHECK", false);
            i.putExtra("MAX_IMAGE", 1);
            startActivityForResult(i, 200);
        }
    }

    /**
     * Returns true only when a picture has been picked; otherwise it shows a toast and returns
     * false.
     */
    private boolean checkInfo() {
        boolean result = true;
        if (TextUtils.isEmpty(uploadIconPath)) {
            ToastUtil.showMessage(activity, "背景图不能为空");
            result = false;
            return result;
        }
        return result;
    }

    /**
     * 更改店铺背景图
     */
    protected void updateShopBrand(String brand) {
        // Only shop_banner is filled in on the update object; its other fields keep their
        // defaults.
        ShopDetailInfo updateInfo = new ShopDetailInfo();
        updateInfo.shop_banner = brand;
        if (JalvadorUtil.isNetworkAvailable(this)) {
            config.updateShopInformation("", shopId, updateInfo, new JalvadorAsyncResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        // json is a field of the base handler, read after super.onSuccess has run.
                        JSONObject mObject = new JSONObject(json);
                        String status = mObject.optString("status");
                        // Only a status equal to success after trimming counts. Any other value,
                        // or a body that fails to parse, leaves the screen open with a failure
                        // toast.
                        if (status != null && status.trim().equals("success")) {
                            ToastUtil.showMessage(NewShopBrandActivity.this, "修改成功");
                            NewShopBrandActivity.this.finish();
                        } else {
                            ToastUtil.showMessage(NewShopBrandActivity.this, "修改失败");
                        }

                    } catch (JSONException e) {
                        ToastUtil.showMessage(NewShopBrandActivity.this, "修改失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    ToastUtil.showMessage(NewShopBrandActivity.this, "店铺背景图修改失败");
                }
            });
        } else {
            ToastUtil.showMessage(this, R.string.common_network_unavaiable);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 200 with RESULT_OK and a non-empty FILE_LIST is handled. A cancelled pick
		// keeps the previous choice in uploadIconPath.
		switch (requestCode) {
		case 200:
			if (resultCode == Activity.RESULT_OK && data != null) {
				List<String> pathList = data
						.getStringArrayListExtra("FILE_LIST");
				if (pathList != null && pathList.size() > 0) {

					// 只取第一张图片
					for (String str : pathList) {
						Log.d("BaseActivity", ">>>>>> path=" + str);
						File file = new File(str);
						if (file.exists()) {
							Log.d("BaseActivity", ">>>>>> fileName=" + file.getName()
									+ ",size=" + file.length());
						}
						// The path is kept whether or not the file exists, and the break stops
						// after the first entry.
						mImagePath = file.getAbsolutePath();
						break;
					}
					// Width and height are read only for the log: nSize[0] is the width and
					// nSize[1] the height.
					int[] nSize = BitmapUtils.getImageInfo(mImagePath);
					Log.d("BaseActivity", ">>>>>> 宽:" + nSize[0] + ",高:" + nSize[1]);

					Log.d("BaseActivity", "获取图片的地址为：" + mImagePath);
					uploadIconPath=mImagePath;
					mImageLoader.displayImage("file://" + uploadIconPath, imageView_head, options, null);
				}

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * 上传店铺logo
     * 
     * @param mImagePath
     */
    private void upLoadShopLogo(final String mImagePath) {
        if (JalvadorUtil.isNetworkAvailable(this)) {
            // Asks the server for an upload token for the shop area; the reply carries data.token
            // and data.domain.
            config.getQiniuToken("", "shop", new JalvadorAsyncResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    try {
                        JSONObject obj = new JSONObject(json);
                        // A reply whose status is not success ends the chain here with a failure
                        // message to the user.
                        if (obj.optString("status").equalsIgnoreCase("success")) {
                            JSONObject data = obj.optJSONObject("data");
                            // The token goes to the field and to the static auth, which every
                            // instance of this screen shares.
                            qiniuToken = data.optString("token");
                            // domain is later put in front of the uploaded key to build the public
                            // banner URL.
                            String bucketName = data.optString("domain");
                            auth.setUploadToken(qiniuToken);
                            LogUtil.i("BaseActivity", "保存的图片地址为：" + uploadIconPath);
                            sendPic(uploadIconPath, bucketName);
                        } else {
                            ToastUtil.showMessage(NewShopBrandActivity.this, "店铺背景图修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(NewShopBrandActivity.this, "店铺背景图修改失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // The toast shows the error's own message text.
                    ToastUtil.showMessage(NewShopBrandActivity.this, error.getMessage());
                }

            });
        } else {
            ToastUtil.showMessage(this, R.string.common_network_unavaiable);
        }

    }

    /**
     * 使用七牛进行图片上传
     * 
     * @param path
     * @param bucketName
     */
    private void sendPic(String path, final String bucketName) {
        // Shows the dialog that the upload callbacks dismiss.
        showProgressDialog("店铺logo上传中....", this);
        File file = new File(path);
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名：" + file.getAbsolutePath());
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名1：" + getFileName(file.getAbsolutePath()));
        // 以文件名加当前时间命名上传的图片
        String key = getFileName(file.getAbsolutePath()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        LeeLogUtil.i("BaseActivity", "文件上传的后缀名2：" + key);
        // 设置上传的标识
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        // Adds one custom parameter, x:a with the value Head, to the upload request.
        extra.params.put("x:a", "Head");
        if (path != null && !path.trim().equals("")) {
            IO.putFile(auth, key, file, extra, new CallBack() {

                @Override
                public void onProcess(long current, long total) {
                    // Progress as a whole percentage. Multiplying before dividing keeps long
                    // arithmetic exact, e.g. 512 of 2048 bytes gives 25.
                    int percent = (int) (current * 100 / total);
                    System.out.println(percent);// 上传进度
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    dismissProgressDialog();
                    // 请求成功，可以直接获取到七牛返回的信息
                    String key = ret.getKey();
                    // No separator is added between domain and key, e.g. domain d/ and key
                    // photo12345.jpg give d/photo12345.jpg.
                    final String iconPath = bucketName + key;
                    // The new URL is saved locally and previewed before the server update, so both
                    // stay even if that update fails.
                    preferenceUtil.setShopBanner(iconPath);
                    LogUtil.i("BaseActivity", "获取店铺背景图的地址为：" + iconPath);
                    mImageLoader.displayImage(iconPath, imageView_head, options, null);
                    updateShopBrand(iconPath);
                }

                @Override
                public void onFailure(CallRet ret) {
                    System.out.println(ret.toString());
                    dismissProgressDialog();
                    ToastUtil.showMessage(NewShopBrandActivity.this, "店铺背景图获取失败");
                }

            });
        }
    }

    /**
     * 获取不含后缀的文件名
     * 
     * @param pathandname
     */
    public String getFileName(String pathandname) {
        // Returns the text between the last slash and the last dot, e.g. /a/b/photo.jpg gives
        // photo. It returns null when either character is missing.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

}
