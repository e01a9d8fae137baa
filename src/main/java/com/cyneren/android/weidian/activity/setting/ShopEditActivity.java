/*
 * Lets a seller edit their shop's profile. On start it loads the shop through
 * config.getShopInformation and fills the title, bulletin, contact, postage, location and two
 * images, and labels the authentication state. Tapping an image runs a one-picture gallery pick,
 * then a crop, then a downscale to at most 500 pixels a side, and records which image changed.
 * Location comes from three chained dialogs, each listing the children of the previous pick.
 * Submit uploads changed images to Qiniu with a fetched token, icon first and banner second, then
 * doSave sends every field through updateShop. Fields such as nowIsIcon, the cache positions and
 * the upload paths carry state between these asynchronous steps.
 */
package com.cyneren.android.weidian.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cyneren.android.weidian.activity.index.ShopShowActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.AreaInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopKefuInfo;
import com.cyneren.android.weidian.info.setting.ShopPostageInfo;
import com.cyneren.android.weidian.req.AreaReq;
import com.cyneren.android.weidian.resp.GetAreaResp;
import com.cyneren.android.weidian.resp.GetShopResp;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.StorageUtil;
import com.cyneren.android.weidian.util.StringUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.RectangleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopEditActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private Button submit;
	private EditText editTextTitle;
	private TextView textViewAuth;
	private TextView textViewLocation;
	private EditText editTextMobile;
	private EditText editTextWeChat;
	private EditText editTextPostage;
	private EditText editTextBullet;
	private RectangleImageView imageViewIcon;
	private ImageView imageViewHeadPic;
	String shopLogo;
	private String shopUrl;

	private ArrayList<AreaInfo> provinceInfos;
	private ArrayList<AreaInfo> cityInfos;
	private ArrayList<AreaInfo> areaInfos;

	/**
	 * Index picked at each level, or -1 for not yet picked; showMyDialog fills the first level
	 * still at -1, and doSave sends a location only once the area index is set.
	 */
	private int cache_provincePos = -1;
	private int cache_cityPos = -1;
	private int cache_areaPos = -1;

	private int provinceId;
	private int cityId;
	private int areaId;

	private Button btnSave;
	private PreferenceUtil mPreference;

	private ImageLoader mImageLoader;
	private String shopTitle;

	private String authentic;
	protected DisplayImageOptions options;

	/**
	 * Set only after a picked image has been cropped, scaled and written, and read by submit to
	 * decide whether uploads come before the save.
	 */
	private boolean changeIcon = false;
	private boolean changeDzIcon = false;
	/**
	 * Records which view opened the picker, so the results for request codes 200 and 204 are
	 * applied to the matching image.
	 */
	private boolean nowIsIcon = true;

	private String shopId;
	private String mImagePath;
	/**
	 * Fixed crop output name, so every crop overwrites the same file and the 204 result can read
	 * it back through getImageURI.
	 */
	private static final String HEAD_IMG_NAME = "my_head_image.jpg";

	private ShopDetailInfo shopDetailInfo;
	// 用于七牛云存储上传图片
	public static Authorizer auth = new Authorizer();

	/**
	 * Reads the shop id and url extras and the stored auth state; the display options show the
	 * logo placeholder while loading, for an empty URI and on failure.
	 */
	@Override
	protected void initContext() {
		this.setContentView(R.layout.seller_info);
		shopId = this.getIntent().getStringExtra("SHOP_ID");
		mPreference = new PreferenceUtil(this);
		authentic = mPreference.getAuth();
		shopUrl = getIntent().getStringExtra("SHOP_URL");

		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).considerExifParams(true).showImageOnLoading(R.drawable.logo_rectangle).showImageForEmptyUri(R.drawable.logo_rectangle).showImageOnFail(R.drawable.logo_rectangle).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("预览");
		submit = (Button) findViewById(R.id.submit);
		editTextTitle = (EditText) findViewById(R.id.editText_shopTitle);
		textViewAuth = (TextView) findViewById(R.id.textView_auth);
		textViewLocation = (TextView) findViewById(R.id.textView_location);
		editTextMobile = (EditText) findViewById(R.id.editText_phone);
		editTextWeChat = (EditText) findViewById(R.id.editText_wechat);
		editTextPostage = (EditText) findViewById(R.id.editText_shopPostage);
		editTextBullet = (EditText) findViewById(R.id.editText_bullet);
		imageViewIcon = (RectangleImageView) findViewById(R.id.imageView_headIcon);
		imageViewHeadPic = (ImageView) findViewById(R.id.imageView_dzPic);

	}

	/**
	 * Opens the picker for a single image; request code 200 routes the result back to
	 * onActivityResult.
	 */
	public void onChangeHeadImage() {
		Intent i = new Intent(this, PictureActivity.class);
		i.putExtra("MUTI_CHECK", false);
		i.putExtra("MAX_IMAGE", 1);
		startActivityForResult(i, 200);
	}

	@Override
	protected void setListeners() {
		textViewAuth.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		textViewLocation.setOnClickListener(this);
		imageViewIcon.setOnClickListener(this);
		imageViewHeadPic.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	protected void logic() {
		getShop();
	}

	@Override
	protected String initTitleText() {
		return "店铺信息";
	}

	/**
	 * Dispatches every click by comparing the view against the stored fields.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == textViewAuth) {
			// Auth "0" opens verification, "3" and "4" open the failure screen, and "1" or "2" do
			// nothing.
			if (mPreference.getAuth().equals("0")) {
				Intent intent = new Intent(ShopEditActivity.this, ShopVerifyInfoActivity.class);
				startActivity(intent);
			} else if (mPreference.getAuth().equals("1") || mPreference.getAuth().equals("2")) {
			} else if (mPreference.getAuth().equals("3")) {
				startActivity(new Intent(ShopEditActivity.this, ShopVerifyFailureActivity.class));
			} else if (mPreference.getAuth().equals("4")) {
				startActivity(new Intent(ShopEditActivity.this, ShopVerifyFailureActivity.class));
			}
		} else if (v == submit) {
			// An empty location blocks the save, whatever else was edited.
			if (TextUtils.isEmpty(textViewLocation.getText().toString())) {
				ToastUtil.showMessage(activity, "所在地不能为空");
			} else{
				// Changed images need an upload token first; with no change the form is saved at
				// once.
				if (changeIcon || changeDzIcon) {
					if (JalvadorUtil.isNetworkAvailable(this)) {
						config.getQiniuToken("", "shop", new JalvadorAsyncResponseHandler() {

							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);

								try {
									// super.onSuccess runs first, then the inherited json field is
									// parsed for the status, token and domain.
									JSONObject obj = new JSONObject(json);
									String status = obj.optString("status");
									if (status.equalsIgnoreCase("success")) {
										JSONObject jj = obj.optJSONObject("data");
										qiniuToken = jj.optString("token");
										String bucketName = jj.optString("domain");
										// The token goes into the static authorizer that both
										// upload methods pass to IO.putFile.
										auth.setUploadToken(qiniuToken);
										LogUtil.i("BaseActivity", "保存的图片地址为：" + uploadIconPath);

										// The icon takes priority: sendPic also chains the banner
										// upload, while sendDZPic alone covers a banner-only
										// change. Both paths end in doSave on success.
										if (changeIcon) {
											sendPic(uploadIconPath, uploadDzPath, bucketName);
										} else if (changeDzIcon) {
											sendDZPic(uploadDzPath, bucketName);
										}
									} else {
										ToastUtil.showMessage(ShopEditActivity.this, "修改失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showMessage(ShopEditActivity.this, "修改失败");
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers, responseBody, error);
								ToastUtil.showMessage(ShopEditActivity.this, error.getMessage());

							}

						});
					} else {
						ToastUtil.showMessage(this, R.string.common_network_unavaiable);
					}

				} else {// 未改变图像
					doSave();
				}
			}
		
		} else if (v == textViewLocation) {

			// Resetting all three positions makes showMyDialog start again at the province level,
			// so a half-finished earlier pick is dropped.
			cache_provincePos = -1;
			cache_cityPos = -1;
			cache_areaPos = -1;
			getArea(1);

		} else if (v == imageViewIcon) {
			nowIsIcon = true;
			onChangeHeadImage();
		} else if (v == imageViewHeadPic) {
			nowIsIcon = false;
			onChangeHeadImage();
		} else if (v == btnSave) {
			// Preview needs a loaded shop with a non-empty url_item; the whole loaded record goes
			// along serialized under "SHOP".
			if (shopDetailInfo != null && !TextUtils.isEmpty(shopDetailInfo.url_item)) {

				Intent intent = new Intent(ShopEditActivity.this, ShopShowActivity.class);
				intent.putExtra("HTML", false);
				intent.putExtra("NAME", shopDetailInfo.url_item);
				intent.putExtra("TITLE", "店铺预览");

				Bundle b = new Bundle();
				b.putSerializable("SHOP", shopDetailInfo);
				intent.putExtras(b);

				intent.putExtra("SHOP_ID", shopId);
				startActivity(intent);
			} else {
				LeeLogUtil.i("BaseActivity", "店铺url可能为空");
			}
		}

	}

	private String uploadIconPath;
	private String uploadDzPath;
	private String qiniuToken;

	/**
	 * Guards both uploads so a second call while one is in flight is ignored; every callback
	 * clears it before chaining the next step.
	 */
	private boolean uploading = false;

	/**
	 * Uploads the banner under a server-chosen key (UNDEFINED_KEY), tagged "DZ" in the custom
	 * params, then saves the form when done.
	 */
	private void sendDZPic(String path, final String bucketName) {

		File file = new File(path);

		if (!uploading) {
			uploading = true;

			String key = IO.UNDEFINED_KEY;

			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "DZ");

			IO.putFile(auth, key, file, extra, new CallBack() {

				public void onProcess(long current, long total) {
					int percent = (int) (100 * current / total);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					// The "domain" value from the token response is the address prefix of the
					// returned key, as NewShopManageActivity reads the same "shop" token.
					dpIconPath = bucketName + key;
					doSave();
				}

				@Override
				public void onFailure(CallRet ret) {
					// On failure no save runs; the flag is cleared so a later submit can retry the
					// upload.
					uploading = false;
					System.out.println(ret.toString());
					dismissProgressDialog();
					ToastUtil.showMessage(ShopEditActivity.this, "头招图像上传失败");

				}
			});
		}
	}

	/**
	 * Uploads the icon tagged "Head"; on success it either chains the banner upload or saves, so
	 * only one upload runs at a time.
	 */
	private void sendPic(String path, final String dzPath, final String bucketName) {

		File file = new File(path);
		if (!uploading) {
			uploading = true;
			String key = IO.UNDEFINED_KEY;

			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "Head");

			if (path != null && !path.trim().equals("")) {
				IO.putFile(auth, key, file, extra, new CallBack() {

					public void onProcess(long current, long total) {
						int percent = (int) (100 * current / total);
						System.out.println(percent);
					}

					@Override
					public void onSuccess(UploadCallRet ret) {
						// Clearing the flag before the chained sendDZPic call lets the banner
						// upload pass the guard.
						uploading = false;
						String key = ret.getKey();
						// The stored URL is the token's domain plus the returned key, and it is
						// written to preferences as the logo before the form save has finished.
						iconPath = bucketName + key;
						mPreference.setShopLogo(iconPath);

						LogUtil.i("BaseActivity", "获取头像的地址为：" + iconPath);

						if (dzPath != null && !dzPath.trim().equals("")) {
							sendDZPic(dzPath, bucketName);
						} else {
							doSave();
						}
					}

					@Override
					public void onFailure(CallRet ret) {
						uploading = false;
						System.out.println(ret.toString());
						dismissProgressDialog();
						ToastUtil.showMessage(ShopEditActivity.this, "头像上传失败");

					}
				});
			} else {
				if (dzPath != null && !dzPath.trim().equals("")) {
					sendDZPic(dzPath, bucketName);
				}
			}
		}
	}

	/**
	 * Builds a fresh ShopDetailInfo from the form instead of editing the loaded record; the title
	 * box fills both title and shop_title.
	 */
	private void doSave() {
		ShopDetailInfo updateInfo = new ShopDetailInfo();

		updateInfo.info = new ShopKefuInfo();
		updateInfo.shop_postage = new ShopPostageInfo();

		updateInfo.info.kefu = editTextMobile.getText().toString();
		updateInfo.title = editTextTitle.getText().toString();
		updateInfo.shop_title = editTextTitle.getText().toString();
		updateInfo.info.weixin = editTextWeChat.getText().toString();
		updateInfo.shop_postage.postage = editTextPostage.getText().toString();
		updateInfo.bulletin = editTextBullet.getText().toString();

		// Kept so updateShop can store the new title locally on success; it is cleared below
		// whenever the title is not sent.
		shopTitle = updateInfo.shop_title;

		System.out.println(updateInfo.title + "....");

		// 仅在省、市、地区都已选择时更新所在地
		if (provinceInfos == null || cache_areaPos == -1 || provinceInfos.get(cache_provincePos) == null) {

		} else {
			// A set area index means all three levels were picked in order, so the city and area
			// lists are loaded too. Names and zip codes are each joined with "-", for example
			// "A-B-C".
			updateInfo.info.location = provinceInfos.get(cache_provincePos).name + "-" + cityInfos.get(cache_cityPos).name + "-" + areaInfos.get(cache_areaPos).name;
			updateInfo.info.location_ids = provinceInfos.get(cache_provincePos).zip_code + "-" + cityInfos.get(cache_cityPos).zip_code + "-" + areaInfos.get(cache_areaPos).zip_code;

		}

		// Both paths start empty and are set only by a successful upload, so an image left
		// unchanged is not sent.
		if (iconPath != null && !iconPath.trim().equals("")) {
			updateInfo.pic_path = iconPath;
			shopLogo = iconPath;
		}
		if (dpIconPath != null && !dpIconPath.trim().equals("")) {
			updateInfo.shop_banner = dpIconPath;
		}
		// Reads the authentication state loaded by getShop, not the preference. If the shop was
		// not loaded, no title is sent. Only state "0" may send a title.
		if (shopDetailInfo == null || !shopDetailInfo.authenticated.equals("0")) {// 非未认证状态去掉标题字段
			updateInfo.title = null;
			updateInfo.shop_title = null;
			shopTitle = null;
		}

		updateShop(updateInfo);
	}

	/**
	 * Remote URLs of images uploaded here; empty until an upload succeeds.
	 */
	private String iconPath = "";
	private String dpIconPath = "";

	/**
	 * Request 200 returns from the picker and starts a crop; request 204 returns from the crop and
	 * scales, writes and shows the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 200:

				if (resultCode == RESULT_OK && data != null) {
					List<String> list = data.getStringArrayListExtra("FILE_LIST");
					if (list != null && list.size() > 0) {
						// Only the first returned path is used; the loop breaks after it.
						for (String s : list) {
							Log.d("BaseActivity", ">>>>>> path=" + s);

							File f = new File(s);
							if (f.exists()) {
								Log.d("BaseActivity", ">>>>>> fileName=" + f.getName() + ",size=" + f.length());
							}
							mImagePath = f.getAbsolutePath();
							break;
						}
						int infos[] = BitmapUtils.getImageInfo(mImagePath);
						Log.d("BaseActivity", ">>>>>> 宽:" + infos[0] + ",高:" + infos[1]);
						if (nowIsIcon) {
							// The icon is cropped square (1:1); the banner is cropped 41:12 at
							// 820x240, which is the same ratio (820/20 = 41, 240/20 = 12). Both
							// write to the fixed crop file under request code 204.
							JalvadorUtil.startPhotoZoom(this, Uri.fromFile(new File(mImagePath)), 1, 1,
									-1, -1, getImageURI(), 204);
							mImagePath = null;
						} else {
							JalvadorUtil.startPhotoZoom(this, Uri.fromFile(new File(mImagePath)), 41, 12,
									820, 240, getImageURI(), 204);
							mImagePath = null;
						}
					}
				}
				break;
			case 204:
				if (resultCode == RESULT_OK && data != null) {
					// The cropped image is read back from the fixed file, not from the returned
					// intent.
					mImagePath = getImageURI().getPath();
					Log.d("BaseActivity", ">>>>>> 204.path=" + mImagePath);
					if (!StringUtil.isBlank(mImagePath)) {
						File file = new File(mImagePath);
						if (!file.exists()) {
							ToastUtil.showMessage(this, "文件不存在");
							return;
						}
						Log.d("BaseActivity", ">>>>>> file.length=" + file.length());
						// An empty crop file is skipped without a message, and nothing is marked
						// as changed.
						if (file.length() > 0) {
							File outFile = new File(StorageUtil.getFilePath(this, System.currentTimeMillis() + ".jpg"));
							int values[] = BitmapUtils.getImageInfo(mImagePath);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + values[0]);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + values[1]);
							Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + values[2]);

							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Target for the longest side. The integer sample size is that side
							// divided by 500: a 1200x1200 crop gives 2 and decodes at 600x600,
							// while an 820x240 banner gives 1 and is not subsampled.
							int distance = 500;
							int width = values[0];
							int height = values[1];

							if (width > height) {
								opts.inSampleSize = width / distance;
							} else {
								opts.inSampleSize = height / distance;
							}

							// 按采样率解码裁剪后的图片
							Bitmap bm = BitmapFactory.decodeFile(mImagePath, opts);

							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							if (bm != null) {
								int originWidth = bm.getWidth();
								int originHeight = bm.getHeight();
								double rate;

								// Caps the width at 500 keeping the ratio, then caps the height at
								// the resulting target. With 600x600, the width gives a rate of
								// 1.2 and a height of 500; the height check then brings the width
								// to 500, giving 500x500. With 820x240 the result is 500x146. With
								// 300x800 it is 187x500.
								double dstWidth = distance;
								double dstHeight = distance;

								if (originWidth > dstWidth) {
									rate = ((double) originWidth) / dstWidth;
									Log.d("BaseActivity", "------> rate=" + rate);
									dstHeight = ((double) originHeight) / rate;
									Log.d("BaseActivity", "------> dstWidth=" + dstWidth + ",dstHeight=" + dstHeight);
								} else {
									dstWidth = originWidth;
								}

								if (originHeight > dstHeight) {
									rate = ((double) originHeight) / dstHeight;
									dstWidth = ((double) originWidth) / rate;
								} else {
									dstHeight = originHeight;
								}

								Bitmap bmp = Bitmap.createScaledBitmap(bm, (int) dstWidth, (int) dstHeight, true);
								// JPEG at quality 90 is buffered in memory, then written to a new
								// file whose name is the current time.
								bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);

								FileOutputStream fos = null;
								boolean written = false;
								// written is set only after every write and close succeeds; on
								// failure the toast and break leave the image unchanged.
								try {
									fos = new FileOutputStream(outFile, false);
									fos.write(stream.toByteArray());
									fos.flush();
									stream.close();
									fos.close();
									written = true;
								} catch (Exception e) {
									Log.d("BaseActivity", " compress exception=" + e.getLocalizedMessage());
									if (fos != null) {
										try {
											fos.close();
										} catch (Exception ignored) {
										}
									}
								}

								// If createScaledBitmap returned the source itself, that shared
								// bitmap is already recycled here and the isRecycled check skips
								// the second recycle.
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
								if (bm != null && !bm.isRecycled()) {
									bm.recycle();
								}
								System.gc();
								if (!written) {
									ToastUtil.showMessage(this, "图片保存失败");
									break;
								}

								values = BitmapUtils.getImageInfo(outFile.getAbsolutePath());
								Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + values[0]);
								Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + values[1]);
								Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + values[2]);
								mImagePath = outFile.getAbsolutePath();

								if (nowIsIcon) {
									uploadIconPath = mImagePath;
									if (!mImagePath.startsWith("file://")) {
										mImagePath = "file://" + mImagePath;
									}
									changeIcon = true;
									mImageLoader.displayImage(mImagePath, imageViewIcon, options, null);
								} else {
									uploadDzPath = mImagePath;
									if (!mImagePath.startsWith("file://")) {
										mImagePath = "file://" + mImagePath;
									}
									changeDzIcon = true;
									mImageLoader.displayImage(mImagePath, imageViewHeadPic, options, null);
								}
							}

						}
					}
				}
				break;
		}
		// Called for every request code, including the two handled above.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Always points to the same file, so the crop output and the 204 handler agree on its
	 * location.
	 */
	private Uri getImageURI() {
		File file = new File(StorageUtil.getFilePath(this, HEAD_IMG_NAME));
		return Uri.fromFile(file);
	}

	/**
	 * Loads the child areas of the given id and hands them to showMyDialog; the progress dialog is
	 * dismissed on every outcome.
	 */
	private void getArea(int position) {
		showProgressDialog("", this);
		AreaReq req = new AreaReq();
		req.setId(position + "");
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getArea("", req, new JalvadorAsyncResponseHandler() {

				

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					dismissProgressDialog();
					try {
						// Any parse or cast failure lands in the catch and shows a data error
						// toast, with no dialog shown.
						GetAreaResp resp = gson.fromJson(json, GetAreaResp.class);
						showMyDialog((ArrayList<AreaInfo>) resp.getData());
					} catch (Exception e) {
						e.printStackTrace();
						showToast("数据返回有误");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

					dismissProgressDialog();
					ToastUtil.showMessage(ShopEditActivity.this, error.getMessage());
				}

			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			dismissProgressDialog();

		}

	}

	/**
	 * One method serves all three levels: the first cache position still at -1 picks which list is
	 * stored and which title is shown. Any dialog already showing is cancelled first.
	 */
	private void showMyDialog(final ArrayList<AreaInfo> infos) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (cache_provincePos == -1) {
			provinceInfos = infos;
			builder.setTitle("请选择省份");
		} else if (cache_cityPos == -1) {
			cityInfos = infos;
			builder.setTitle("请选择城市");
		} else if (cache_areaPos == -1) {
			areaInfos = infos;
			builder.setTitle("请选择地区");
		}

		String[] s = new String[infos.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = infos.get(i).name;
		}
		builder.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each pick records its index and requests the next level by that item's id; the
				// third pick fills the location text and closes.
				if (cache_provincePos == -1) {
					cache_provincePos = which;
					getArea(provinceInfos.get(cache_provincePos).id);
				} else if (cache_cityPos == -1) {
					cache_cityPos = which;
					getArea(cityInfos.get(cache_cityPos).id);
				} else if (cache_areaPos == -1) {
					cache_areaPos = which;

					provinceId = provinceInfos.get(cache_provincePos).id;
					cityId = cityInfos.get(cache_cityPos).id;
					areaId = areaInfos.get(cache_areaPos).id;

					textViewLocation.setText(provinceInfos.get(cache_provincePos).name + "-" + cityInfos.get(cache_cityPos).name + "-" + areaInfos.get(cache_areaPos).name);
					dialog.cancel();
				}
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Sends the edited fields. Only a status of "success" after trimming counts; then the title is
	 * stored if it was sent, and the activity returns RESULT_OK and closes. Any other reply keeps
	 * the screen open.
	 */
	private void updateShop(ShopDetailInfo info) {

		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.updateShopInformation("", shopId, info, new JalvadorAsyncResponseHandler() {

				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						JSONObject j = new JSONObject(json);
						String status = j.optString("status");
						if (status != null && status.trim().equals("success")) {
							if (shopTitle != null) {
								mPreference.setShopTitle(shopTitle);// 存放本地
							}
							ToastUtil.showMessage(ShopEditActivity.this, "修改成功");

							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.showMessage(ShopEditActivity.this, "修改失败");
						}
					} catch (JSONException e) {
						ToastUtil.showMessage(ShopEditActivity.this, "修改失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					ToastUtil.showMessage(ShopEditActivity.this, "修改失败");
				}

			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}

	}

	/**
	 * Fills each field only when the loaded value is non-blank, so layout defaults stay otherwise;
	 * the loaded record is kept for preview and for the title check in doSave.
	 */
	private void getShop() {
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getShopInformation("", shopId, new JalvadorAsyncResponseHandler() {

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					GetShopResp resp = gson.fromJson(json, GetShopResp.class);

					if (resp != null) {
						shopDetailInfo = resp.getData();
					}
					if (shopDetailInfo != null) {
						if (shopDetailInfo.shop_title != null && !shopDetailInfo.shop_title.trim().equals("")) {
							editTextTitle.setText(shopDetailInfo.shop_title);
						}
						if (shopDetailInfo.bulletin != null && !shopDetailInfo.bulletin.trim().equals("")) {
							editTextBullet.setText(shopDetailInfo.bulletin);
						}
						if (shopDetailInfo.shop_banner != null && !shopDetailInfo.shop_banner.trim().equals("")) {
							mImageLoader.displayImage(shopDetailInfo.shop_banner, imageViewHeadPic, options, null);
						}
						if (shopDetailInfo.pic_path != null && !shopDetailInfo.pic_path.trim().equals("")) {
							mImageLoader.displayImage(shopDetailInfo.pic_path, imageViewIcon, options, null);
							// A logo equal to the fixed default picture address is shown but not
							// stored as the shop logo.
							if (!shopDetailInfo.pic_path.equals("http://wdwd-pic.qiniudn.com/wd/shop_100x100.jpg")) {
								mPreference.setShopLogo(shopDetailInfo.pic_path);
							}
						}
						if (shopDetailInfo.info != null) {
							if (shopDetailInfo.info.kefu != null && !shopDetailInfo.info.kefu.trim().equals("")) {
								editTextMobile.setText(shopDetailInfo.info.kefu);
							}
							if (shopDetailInfo.info.weixin != null && !shopDetailInfo.info.weixin.trim().equals("")) {
								editTextWeChat.setText(shopDetailInfo.info.weixin);
							}
							if (shopDetailInfo.info.location != null && !shopDetailInfo.info.location.trim().equals("")) {
								textViewLocation.setText(shopDetailInfo.info.location);
							}
						}
						if (shopDetailInfo.shop_postage != null && shopDetailInfo.shop_postage.postage != null && !shopDetailInfo.shop_postage.postage.trim().equals("")) {
							LogUtil.i("BaseActivity", "获取的店铺运费价格为：" + shopDetailInfo.shop_postage.postage);
							// The server's "0.00" postage is shown as "0"; any other value is
							// shown as given.
							if (shopDetailInfo.shop_postage.postage.equals("0.00")) {
								editTextPostage.setText("0");
							} else {
								editTextPostage.setText(shopDetailInfo.shop_postage.postage);
							}
						}
						// Storing the state here makes the preference the source for the auth
						// click and for onResume. States "1" and "2" lock the title box and grey
						// it out.
						mPreference.setAuth(shopDetailInfo.authenticated);

						if (mPreference.getAuth().equals("0")) {
							textViewAuth.setText("未认证");
							textViewAuth.setTextColor(getResources().getColor(R.color.black));
						} else if (mPreference.getAuth().equals("1")) {
							textViewAuth.setText("审核中");
							textViewAuth.setTextColor(getResources().getColor(R.color.red));
							editTextTitle.setEnabled(false);
							editTextTitle.setTextColor(0xff777777);
						} else if (mPreference.getAuth().equals("2")) {
							textViewAuth.setText("已认证");
							textViewAuth.setTextColor(getResources().getColor(R.color.black));
							editTextTitle.setEnabled(false);
							editTextTitle.setTextColor(0xff777777);
						} else if (mPreference.getAuth().equals("3")) {
							textViewAuth.setText("审核未通过");
							textViewAuth.setTextColor(getResources().getColor(R.color.red));
						} else if (mPreference.getAuth().equals("4")) {
							textViewAuth.setText("审核未通过");
							textViewAuth.setTextColor(getResources().getColor(R.color.red));
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					ToastUtil.showMessage(ShopEditActivity.this, error.getMessage());
				}

			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}

	}

	/**
	 * Repeats the label mapping from the stored state, so a state changed on a verification screen
	 * shows on return; on first start it runs before getShop replies and uses the stored value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPreference.getAuth().equals("0")) {
			textViewAuth.setText("未认证");
			textViewAuth.setTextColor(getResources().getColor(R.color.black));
		} else if (mPreference.getAuth().equals("1")) {
			textViewAuth.setText("审核中");
			textViewAuth.setTextColor(getResources().getColor(R.color.red));
			editTextTitle.setEnabled(false);
			editTextTitle.setTextColor(0xff777777);
		} else if (mPreference.getAuth().equals("2")) {
			textViewAuth.setText("已认证");
			textViewAuth.setTextColor(getResources().getColor(R.color.black));
			editTextTitle.setEnabled(false);
			editTextTitle.setTextColor(0xff777777);
		} else if (mPreference.getAuth().equals("3")) {
			textViewAuth.setText("审核未通过");
			textViewAuth.setTextColor(getResources().getColor(R.color.red));
		} else if (mPreference.getAuth().equals("4")) {
			textViewAuth.setText("审核未通过");
			textViewAuth.setTextColor(getResources().getColor(R.color.red));
		}
	}
}
