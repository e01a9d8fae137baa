/*
 * Runs the screen for creating or editing a product, and sends the result to the server. In edit
 * mode it loads the product, then fills the photo strip, tags, publish toggle and either the
 * single price/stock fields or a list of SKU rows. Photos, tags and SKUs are edited in child
 * activities whose results return through onActivityResult. On save, manageProduct validates the
 * form and fills the shared rInfo request, then fetches an upload token. sendPic uploads the
 * photos one by one, driven by nowPosition and the uploading flag, and the last step calls
 * sendSave to create or update the product.
 */
package com.cyneren.android.weidian.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.req.info.PhotoArrayInfo;
import com.cyneren.android.weidian.req.info.PhotoViewTagInfo;
import com.cyneren.android.weidian.req.info.ProductTagArrayInfo;
import com.cyneren.android.weidian.req.info.ReleaseProductReqInfo;
import com.cyneren.android.weidian.req.info.SkuArrayInfo;
import com.cyneren.android.weidian.resp.ReleaseProductResp;
import com.cyneren.android.weidian.util.AbMd5;
import com.cyneren.android.weidian.util.BitmapUtils;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.StorageUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPublishProductActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * File name of the temporary picture; getTempUri resolves it through StorageUtil into a file
	 * Uri.
	 */
	private static final String PICTURE_TMP_NAME = "picture_temp_name.jpg";
	/**
	 * Static, so it is shared by every instance of this screen; manageProduct sets its upload
	 * token before any photo is sent, and sendPic passes it to IO.putFile.
	 */
	public static Authorizer auth = new Authorizer();
	private Button btnCancel;
	private Button btnSave;
	// 图片设置
	private LinearLayout layoutPicContainers;
	// 添加至图片集
	private ImageView imageViewAddPic;
	// 商品名称
	private LeeToolsClearEditText productName;
	// 标签
	private TextView productTags;
	private RelativeLayout productTagsRL;
	// 商品详情
	private LeeToolsClearEditText productDesc;
	// 是否上下架
	private ToggleButton product_upToggle;
	// SKU标题
	private LinearLayout mProductSTKViewHead;
	// skuRLViews
	private LinearLayout mProductSTKView;
	// 无SKU输入界面
	private LinearLayout productNoSpec;
	private LeeToolsClearEditText productNoSpecPrice;
	private LeeToolsClearEditText productNoSpecStock;

	private RelativeLayout productSpecAdd;
	private TextView tv_title;
	/**
	 * Read from the "is_edit" extra; it picks the edit title, the update or create request in
	 * sendSave, and which copy of product_id is sent.
	 */
	private boolean isEdit = false;
	// 同时要保存此条商品记录的编号
	private String productId = "";
	/**
	 * Cleared at the start of every onActivityResult call.
	 */
	private final List<String> mTempImageList = new ArrayList<String>();
	protected DisplayImageOptions options;
	/**
	 * Set from the "PRODUCT" extra in edit mode, then replaced by the product loaded in
	 * getProduct; manageProduct reads its product_id, and updateSkuNoView reads its price and
	 * quantity.
	 */
	private ProductInfo productInfo;
	private String qiniuToken;
	private String shopId;
	private PreferenceUtil mPreference;
	/**
	 * Photos of the loaded product; findServerPhoto searches it by url, and a successful upload
	 * past its end is appended to it.
	 */
	private ArrayList<PhotoArrayInfo> photoArrayInfos;
	/**
	 * Current SKU list, sent to and returned from NewAddProductSpecActivity; one entry whose
	 * option1 is empty stands for a product without specs.
	 */
	private ArrayList<SkuArrayInfo> skuArrayInfos;
	/**
	 * Tags shown in productTags; passed to the tag editor and copied into rInfo.product_tag_arr on
	 * save.
	 */
	public ArrayList<ProductTagArrayInfo> product_tag_arr;

	/**
	 * Request codes matched in onActivityResult; the photo picker uses the literal 200 instead.
	 */
	public static final int REQUESTCODE_SKUARRAY = 100;
	public static final int REQUESTCODE_TAGS = 105;
	public static final int REQUESTCODE_PHOTOARRAY = 115;

	/**
	 * Request body reused across save attempts; fields not reassigned keep their values from an
	 * earlier attempt, which is why manageProduct resets quantity before summing.
	 */
	ReleaseProductReqInfo rInfo = new ReleaseProductReqInfo();
	long lastClick;
	/**
	 * Holds picked paths while onActivityResult compresses and shows them, then is cleared.
	 */
	private List<String> mFileList = new ArrayList<String>();

	/**
	 * Must run before findViews, which reads isEdit to choose the title; it also reads the shop id
	 * and builds the display options used for every photo thumbnail.
	 */
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_publishproduct);
		mPreference = new PreferenceUtil(this);
		shopId = mPreference.getUserId();
		isEdit = getIntent().getBooleanExtra("is_edit", false);

		if (isEdit) {
			LeeLogUtil.i("BaseActivity", "编辑状态");
			productId = getIntent().getStringExtra("PRODUCT_ID");
			LeeLogUtil.i("BaseActivity", "编辑状态ID" + productId);
			productInfo = (ProductInfo) getIntent().getSerializableExtra(
					"PRODUCT");
		}
		//设置图片的属性
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.showImageOnFail(R.drawable.defult_img) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true)
				// 设置图片在加载前是否重置、复位
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/**
	 * Looks up the views used by the rest of the screen and shows both header buttons; the title
	 * changes only in edit mode.
	 */
	@Override
	protected void findViews() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (isEdit) {
			tv_title.setText("商品编辑");
		}
		layoutPicContainers = (LinearLayout) findViewById(R.id.linearLayout_picContainer);
		productName = (LeeToolsClearEditText) findViewById(R.id.productName);
		productTags = (TextView) findViewById(R.id.productTags);
		productDesc = (LeeToolsClearEditText) findViewById(R.id.productDesc);
		productTagsRL = (RelativeLayout) findViewById(R.id.productTagsRL);
		product_upToggle = (ToggleButton) findViewById(R.id.product_upToggle);
		productNoSpec = (LinearLayout) findViewById(R.id.productNoSpec);
		productNoSpecPrice = (LeeToolsClearEditText) findViewById(R.id.productNoSpecPrice);
		productNoSpecStock = (LeeToolsClearEditText) findViewById(R.id.productNoSpecStock);

		productSpecAdd = (RelativeLayout) findViewById(R.id.productSpecAdd);
		mProductSTKViewHead = (LinearLayout) findViewById(R.id.linearLayout_skuContains1);
		mProductSTKView = (LinearLayout) findViewById(R.id.linearLayout_skuContains);

	}

	/**
	 * The add-photo image is not registered here because it is created later by initPicLayout,
	 * which sets its own listener.
	 */
	@Override
	protected void setListeners() {
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		productTagsRL.setOnClickListener(this);
		productSpecAdd.setOnClickListener(this);
	}

	/**
	 * A non-empty productId means edit mode; getProduct adds the add-photo tile itself, so only
	 * the new-product path adds it here, making it child 0.
	 */
	@Override
	protected void logic() {
		if (!TextUtils.isEmpty(productId)) {
			getProduct();
		} else {
			initPicLayout();
		}
	}

	@Override
	protected String initTitleText() {
		return "发布商品";
	}

	/**
	 * Dispatches by comparing the clicked view with each stored field.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			exitDialog();
		} else if (v == btnSave) {
			manageProduct();

		} else if (v == productTagsRL) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, NewAddProductTagsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("tags", product_tag_arr);
			mIntent.putExtras(b);
			startActivityForResult(mIntent, REQUESTCODE_TAGS);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (v == imageViewAddPic) {

			// One child is the add tile, so the photo count is the child count minus one, capped
			// at 9; with 4 children there are 3 photos and the picker may return 6 more.
			if (layoutPicContainers.getChildCount() - 1 < 9) {
				Intent i = new Intent(this, PictureActivity.class);
				i.putExtra("MUTI_CHECK", true);
				i.putExtra("MAX_IMAGE", 9 - (layoutPicContainers.getChildCount() - 1));
				// The literal 200 is the request code matched by the photo case in
				// onActivityResult.
				startActivityForResult(i, 200);
			} else {
				ToastUtil.showMessage(activity, "图片已超出最大范围");
			}

		} else if (v == productSpecAdd) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, NewAddProductSpecActivity.class);
			Bundle b = new Bundle();
			// With no SKU rows shown, the spec editor starts from one blank SKU with empty
			// option1, empty price and quantity 0, the form that means no specs.
			if (mProductSTKView.getChildCount() <= 0) {
				skuArrayInfos = new ArrayList<SkuArrayInfo>();
				SkuArrayInfo info = new SkuArrayInfo();
				info.option1 = "";
				info.price = "";
				info.quantity = 0;
				skuArrayInfos.add(info);
			}
			b.putSerializable("skuArray", skuArrayInfos);
			mIntent.putExtras(b);
			startActivityForResult(mIntent, REQUESTCODE_SKUARRAY);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * Asks before leaving; confirm finishes the activity and cancel leaves the form as it is.
	 */
	private void exitDialog() {
		TipsDialog.showCustomSelectDialog(activity, "提醒", "确定放弃本次编辑？", "取消", "确定", new TipsDialog.DialogClickListener() {
			@Override
			public void confirm() {
				NewPublishProductActivity.this.finish();
			}
			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * 获取一个商品的信息
	 */
	private void getProduct() {
		// Without network nothing is requested and the form stays empty.
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showLoadingDialog();
			config.getProduct("", shopId, productId,
					new JalvadorAsyncResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The base handler's onSuccess runs first; errerMsg and json read next
							// are fields inherited from that handler.
							super.onSuccess(statusCode, headers, responseBody);
							dismissLoadingDialog();
							if (!TextUtils.isEmpty(errerMsg)) {
								ToastUtil.showMessage(
										NewPublishProductActivity.this,
										errerMsg);
							} else {
								ReleaseProductResp resp = gson.fromJson(json,
										ReleaseProductResp.class);
								productInfo = resp.getData();
								if (productInfo != null) {
									productName.setText(productInfo.title);
									// Puts the caret after the loaded name.
									productName
											.setSelection(productName
													.getText().toString()
													.length());
									if (!TextUtils
											.isEmpty(productInfo.yl_desc)) {
										productDesc
												.setText(productInfo.yl_desc);
									}
									// initPicLayout runs before the photos are added so the add
									// tile is child 0 and photos start at index 1, which
									// manageProduct and sendPic depend on.
									photoArrayInfos = productInfo.photo_arr;
									initPicLayout();
									if (photoArrayInfos != null
											&& photoArrayInfos.size() > 0) {
										for (int i = 0; i < photoArrayInfos
												.size(); i++) {

											final String s = photoArrayInfos
													.get(i).url;
											String tag = s;
											File fs = new File(tag);
											if(fs.exists() && !tag.startsWith("file://")){
												tag = "file://" + tag;
											}
											final View view = LayoutInflater.from(NewPublishProductActivity.this).inflate(R.layout.product_item_image, null);
											view.setTag(tag);
											ImageView productIv = (ImageView) view.findViewById(R.id.product_image_iv);
											productIv.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
												}
											});
											ImageView productImageCloseIb = (ImageView) view.findViewById(R.id.product_image_close_ib);
											productImageCloseIb.setVisibility(View.VISIBLE);
											productImageCloseIb.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Removing a tile shifts the index of every later
													// photo; sendPic reads children by index, so the
													// order of the strip is the order sent.
													layoutPicContainers.removeView(view);
												}
											});
											mImageLoader.displayImage(tag, productIv,options,null);
											layoutPicContainers.addView(view);
										}

									}
									// Each tag is appended as "name," to the text already shown;
									// tags A and B give "A,B,".
									int i;
									if (productInfo.product_tag_arr != null) {
										for (i = 0; i < productInfo.product_tag_arr
												.size(); i++) {
											productTags
													.setText(productTags
															.getText().toString()
															+ productInfo.product_tag_arr
																	.get(i).name
															+ ",");
										}
										product_tag_arr = productInfo.product_tag_arr;
									}

									// Only published == 1 turns the toggle on; any other value
									// leaves it off.
									if (productInfo.published == 1) {
										product_upToggle.setChecked(true);
									} else {
										product_upToggle.setChecked(false);
									}
									skuArrayInfos = productInfo.sku_arr;
									if (skuArrayInfos != null
											&& skuArrayInfos.size() > 0) {
										// 判断是否为无SKU
										if (skuArrayInfos.size() == 1
												&& skuArrayInfos.get(0).option1
														.equals("")) {
											productNoSpec
													.setVisibility(View.VISIBLE);
											mProductSTKViewHead
													.setVisibility(View.GONE);
											// Stock is filled only when quantity_setting is 1 and
											// quantity is not negative; otherwise the field stays
											// empty, which manageProduct reads as no stock
											// tracking.
											if (productInfo.quantity_setting == 1
													&& productInfo.quantity >= 0) {
												productNoSpecStock
														.setText(productInfo.quantity
																+ "");
											}

											if (!TextUtils
													.isEmpty(productInfo.price)) {
												productNoSpecPrice
														.setText(productInfo.price);
											}

										} else {
											mProductSTKViewHead
													.setVisibility(View.VISIBLE);
											productNoSpec
													.setVisibility(View.GONE);
											// Rows are appended to mProductSTKView; its non-zero
											// child count is what later marks the product as
											// multi-spec.
											for (i = 0; i < skuArrayInfos
													.size(); i++) {
												final SkuArrayInfo skuInfo = skuArrayInfos
														.get(i);
												addSkuView(skuInfo);
											}
										}
									}
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissLoadingDialog();
							// Even when loading fails the add tile is added, so photos can still
							// be picked.
							initPicLayout();
						}

					});
		}

	}

	/**
	 * Logs the tag of every strip child, including the "ADD" tag of the add tile.
	 */
	private void getLocalPhotoList() {
		if (layoutPicContainers != null) {
			for (int i = 0; i < layoutPicContainers.getChildCount(); i++) {
				LeeLogUtil.i("BaseActivity",
						"获取的本地图片地址为：" + layoutPicContainers.getChildAt(i).getTag()
								.toString());
			}
		}
	}

	// 动态添加SKU布局
	protected void addSkuView(SkuArrayInfo skuInfo) {

		//多规格sku_item的定义
		View skuItemView = LayoutInflater.from(this).inflate(
				R.layout.new_layout_sku_item, null);
		// Inflates one read-only SKU row; each of its three fields opens the spec editor with the
		// whole skuArrayInfos list, so every SKU is edited there and not inside the row.
		TextView editOption1 = (TextView) skuItemView
				.findViewById(R.id.editOption1);
		TextView editPrice = (TextView) skuItemView
				.findViewById(R.id.editPrice);
		TextView editQuantity = (TextView) skuItemView
				.findViewById(R.id.editQuantity);

		editOption1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(NewPublishProductActivity.this,
						NewAddProductSpecActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("skuArray", skuArrayInfos);
				mIntent.putExtras(b);
				startActivityForResult(mIntent, REQUESTCODE_SKUARRAY);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		editPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(NewPublishProductActivity.this,
						NewAddProductSpecActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("skuArray", skuArrayInfos);
				mIntent.putExtras(b);
				startActivityForResult(mIntent, REQUESTCODE_SKUARRAY);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		editQuantity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// 跳转规格处理
				mIntent.setClass(NewPublishProductActivity.this,
						NewAddProductSpecActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("skuArray", skuArrayInfos);
				mIntent.putExtras(b);
				startActivityForResult(mIntent, REQUESTCODE_SKUARRAY);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// Empty option1 or price leaves the row's text as inflated.
		if (skuInfo != null) {

			if (!TextUtils.isEmpty(skuInfo.option1)) {
				editOption1.setText(skuInfo.option1);
			}
			if (!TextUtils.isEmpty(skuInfo.price)) {
				editPrice.setText(String.valueOf(skuInfo.price));
			}
			// Quantity is shown only when quantity_setting is 1; otherwise the field stays blank.
			if (skuInfo.quantity_setting == 1) {
				long quantity = skuInfo.quantity;
				editQuantity.setText(quantity + "");
			} else {
				int quantity_setting = skuInfo.quantity_setting;
			}
		}
		// Rows are only appended here; updateSkuView clears the container first when it rebuilds
		// the list.
		mProductSTKView.addView(skuItemView);
	}

	/**
	 * Builds the add-photo tile, tagged "ADD", and registers it with onClick through the
	 * imageViewAddPic field; each call replaces that field with the new tile's image.
	 */
	private void initPicLayout() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.product_item_image, null);
		view.setTag("ADD");
		imageViewAddPic = (ImageView) view.findViewById(R.id.product_image_iv);
		ImageButton button = (ImageButton) view
				.findViewById(R.id.product_image_close_ib);
		imageViewAddPic.setBackgroundResource(R.drawable.product_item_add_pic);
		imageViewAddPic.setOnClickListener(this);
		layoutPicContainers.addView(view);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Runs for every request code, before the switch.
		mTempImageList.clear();
		switch (requestCode) {
		case 200:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> fileList = data
						.getStringArrayListExtra("FILE_LIST");
				for(int i = 0 ;i<fileList.size() ;i++){
					LeeLogUtil.i("BaseActivity","返回的图片数据为："+fileList.get(i));
				}
				if (fileList != null && fileList.size() > 0) {
					mFileList = fileList;
					// The first path is removed, measured for the log, and put back at index 0, so
					// the list and its order are unchanged.
					String imgPath = mFileList.remove(0);
					// Going by the logs below, index 0 is the width, 1 the height and 2 the size.
					int[] infos = BitmapUtils.getImageInfo(imgPath);
					Log.d("BaseActivity", ">>>>>> infos[0]=" + infos[0]
							+ ",=infos[1]" + infos[1]);
					mFileList.add(0, imgPath);
					Log.d("BaseActivity", ">>>>>> 上传的图片数量=" + mFileList.size());
					List<String> compsList = new ArrayList<String>();
					// 这里添加压缩
					for (String oldPath : mFileList) {
						final int[] compInfos = BitmapUtils.getImageInfo(oldPath);
						Log.d("BaseActivity", ">>>>>> 压缩前的图片宽=" + compInfos[0]);
						Log.d("BaseActivity", ">>>>>> 压缩前的图片高＝" + compInfos[1]);
						Log.d("BaseActivity", ">>>>>> 压缩前的图片大小=" + compInfos[2]);
						try {

							int degree = BitmapUtils.getBitmapDegree(oldPath);
							Log.d("BaseActivity", "------> 图片旋转角度:"+oldPath);


							// 先创建好一个名字
							final File filename = new File(
									StorageUtil.getFilePath(
											NewPublishProductActivity.this,
											System.currentTimeMillis() + ".jpg"));
							// 这里减少图片的分辨率，进行图片的压缩
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Integer division of the longer side by 800 gives the decode sample
							// size; 3200x2400 gives 4, so about 800x600 is decoded, and images
							// under 800 give 0, which BitmapFactory treats as 1.
							if (compInfos[0] > compInfos[1]) {
								opts.inSampleSize = compInfos[0]
										/ 800;
							} else {
								opts.inSampleSize = compInfos[1]
										/ 800;
							}
							// The decoded bitmap is then rotated by the angle from
							// getBitmapDegree, so the saved image is upright.
							Bitmap bitmap = BitmapFactory.decodeFile(oldPath,
									opts);
							//设置照片的旋转问题
							if (degree > 0) {
							// 根据角度旋转
								bitmap = BitmapUtils.rotateBitmapByDegree(
										bitmap, degree);

							}

							// 宽高信息
							int wWidth = bitmap.getWidth();
							int wHeight = bitmap.getHeight();
							double dstWidth = 800;
							double dstHeight = 800;

							ByteArrayOutputStream bytearroutstrem = new ByteArrayOutputStream();
							// These two checks fit the image into 800x800 and keep its aspect
							// ratio; 1000x600 becomes 800x480, 600x1000 becomes 480x800, and
							// 500x400 stays as it is.
							if (wWidth > dstWidth) {
								Log.d("BaseActivity", "------> width=" + wWidth
										+ ",height=" + wHeight);
								double rat = wWidth / dstWidth; // 缩小比例
								Log.d("BaseActivity", "------> rate=" + rat);
								dstHeight = wHeight / rat; // 缩小后的高
								Log.d("BaseActivity", "------> dstWidth=" + dstWidth
										+ ",dstHeight=" + dstHeight);
							} else {
								dstWidth = wWidth;
							}
							if (wHeight > dstHeight) {
								Log.d("BaseActivity", "------> width=" + wWidth
										+ ",height=" + wHeight);
								double rat = wHeight / dstHeight;
								Log.d("BaseActivity", "------> rate=" + rat);
								dstWidth = wWidth / rat;
								Log.d("BaseActivity", "------> dstWidth=" + dstWidth
										+ ",dstHeight=" + dstHeight);
							} else {
								dstHeight = wHeight;
							}
							Bitmap bmp = Bitmap.createScaledBitmap(bitmap,
									(int) dstWidth, (int) dstHeight, true);

							// JPEG at quality 90 is written to the new file through an in-memory
							// buffer.
							bmp.compress(Bitmap.CompressFormat.JPEG, 90,
									bytearroutstrem);

							FileOutputStream fos = new FileOutputStream(
									filename, false);
							fos.write(bytearroutstrem.toByteArray());
							fos.flush();
							bytearroutstrem.close();
							fos.close();
							System.gc();

							// Added only when the whole try block succeeds; an image that throws
							// is logged and left out of the strip.
							compsList.add(filename.getAbsolutePath());
							final int[] newsInfos = BitmapUtils.getImageInfo(filename
									.getAbsolutePath());
							Log.d("BaseActivity", ">>>>>> 压缩后的图片宽=" + newsInfos[0]);
							Log.d("BaseActivity", ">>>>>> 压缩后的图片高＝" + newsInfos[1]);
							Log.d("BaseActivity", ">>>>>> 压缩后的图片大小=" + newsInfos[2]);
							// Both the decoded and the scaled bitmap are recycled once the file is
							// written.
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							if (bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
							}
							System.gc();

						} catch (Exception e) {
							e.printStackTrace();
							Log.d("BaseActivity", " compress exception="
									+ e.getLocalizedMessage());
						}
					}
					// From here on the strip shows the compressed copies, not the picked
					// originals.
					mFileList = compsList;
					for (int i = 0; i < mFileList.size(); i++) {
						final String s = mFileList.get(i);

						// 本地文件加上 file:// 前缀供图片加载器使用
						String tag = s;
						File f = new File(tag);
						if(f.exists() && !tag.startsWith("file://")){
							tag = "file://" + tag;
						}
						final View view = LayoutInflater.from(this).inflate(R.layout.product_item_image, null);
						new PhotoViewTagInfo();
						view.setTag(mFileList.get(i));
						final ImageView productIv = (ImageView) view.findViewById(R.id.product_image_iv);
						ImageView productImageCloseIb = (ImageView) view.findViewById(R.id.product_image_close_ib);
						productImageCloseIb.setVisibility(View.VISIBLE);
						productImageCloseIb.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								layoutPicContainers.removeView(view);
							}
						});
						mImageLoader.displayImage(tag, productIv,options,null);
						layoutPicContainers.addView(view);
					}
					// Cleared once every compressed photo is in the strip.
					mFileList.clear();
				}

			}
			break;
		// A non-empty list is shown as SKU rows; null or empty switches to the single price/stock
		// form.
		case REQUESTCODE_SKUARRAY:
			if (resultCode == Activity.RESULT_OK) {
				skuArrayInfos = (ArrayList<SkuArrayInfo>) data
						.getSerializableExtra("backSkuArray");
				if (skuArrayInfos != null && skuArrayInfos.size() > 0) {
					updateSkuView();
				} else {
					updateSkuNoView();
				}
			}
			break;
		// Stores the returned photo list and only shows its size.
		case REQUESTCODE_PHOTOARRAY:
			if (resultCode == Activity.RESULT_OK) {
				photoArrayInfos = (ArrayList<PhotoArrayInfo>) data
						.getSerializableExtra("backPhotoArray");
				ToastUtil.showMessage(activity, "获取图片的数据："+ photoArrayInfos.size());
			}
			break;
		// A null tag list leaves the current tags and text as they are.
		case REQUESTCODE_TAGS:
			if (resultCode == Activity.RESULT_OK) {
				product_tag_arr = (ArrayList<ProductTagArrayInfo>) data
						.getSerializableExtra("backTagArray");
				if (product_tag_arr != null) {
					LeeLogUtil.i("BaseActivity", "获取前的数据为："+product_tag_arr.size());
					updateTagView();
				}
			}
			break;
		default:
			break;
		}
		// The base class handler runs after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the tag text from scratch as "name," per tag; an empty or null list leaves it
	 * empty.
	 */
	private void updateTagView() {
		productTags.setText("");
		if (product_tag_arr != null) {
			if (product_tag_arr.size() == 0) {
				productTags.setText("");
			} else {
				for (int i = 0; i < product_tag_arr.size(); i++) {
					productTags.setText(productTags.getText().toString()
							+ product_tag_arr.get(i).name + ",");
				}
			}
		}

	}

	/**
	 * Returns a file Uri for the temporary picture in app storage.
	 */
	private Uri getTempUri() {
		String path = StorageUtil.getFilePath(this, PICTURE_TMP_NAME);
		Uri tempPhotoUri = Uri.fromFile(new File(path));
		return tempPhotoUri;
	}

	/**
	 * Rebuilds every row from skuArrayInfos and hides the single price/stock form, so
	 * manageProduct takes the multi-spec path.
	 */
	private void updateSkuView() {
		mProductSTKView.removeAllViews();
		for (int i = 0; i < skuArrayInfos.size(); i++) {
			addSkuView(skuArrayInfos.get(i));
		}
		productNoSpec.setVisibility(View.GONE);
		mProductSTKView.setVisibility(View.VISIBLE);
		mProductSTKViewHead.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves no rows, so manageProduct takes the single-spec path; price and stock are refilled
	 * from productInfo only when a product was loaded.
	 */
	private void updateSkuNoView() {
		mProductSTKView.removeAllViews();
		mProductSTKView.setVisibility(View.GONE);
		mProductSTKViewHead.setVisibility(View.GONE);
		productNoSpec.setVisibility(View.VISIBLE);
		if (productInfo != null) {
			productNoSpecPrice.setText(productInfo.price);
			productNoSpecStock.setText(String.valueOf(productInfo.quantity));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * finish runs after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Plays the slide animation and finishes; used after the success screen is started.
	 */
	private void defaultUpanim() {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	/**
	 * 验证填写内容是否合法并提交
	 */
	public void manageProduct() {
		// In edit mode the product_id sent is the one in productInfo.
		if (isEdit) {
			rInfo.product_id = productInfo.product_id;
		}
		// Name checks run in order: empty, exactly "'", any "'", exactly "."; the first that fails
		// shows its toast and the method returns without a request.
		if (TextUtils.isEmpty(productName.getText().toString())) {
			showCenterToast("请填写商品名称");
		} else if (productName.getText().toString().equals("'")) {
			showCenterToast("名称不符合规范");
		} else if (productName.getText().toString().indexOf("'") != -1) {
			showCenterToast("名称中不能包含特殊字符！");
		} else if (productName.getText().toString().equals(".")) {
			showCenterToast("名称不符合规范");
		} else {
			rInfo.title = productName.getText().toString();
			if (!isEdit) {
				// The price is required only when there are no SKU rows; both modes apply the same
				// quote and "." checks.
				if (mProductSTKView.getChildCount() <= 0) {
					if (TextUtils.isEmpty(productNoSpecPrice.getText()
							.toString())) {
						showCenterToast("请填写商品价格");
						return;
					}
					if (productNoSpecPrice.getText().toString().equals("'")) {
						showCenterToast("价格不符合规范");
						return;
					} else if (productNoSpecPrice.getText().toString()
							.indexOf("'") != -1) {
						showCenterToast("价格不符合规范");
						return;
					} else if (productNoSpecPrice.getText().toString()
							.equals(".")) {
						showCenterToast("价格不符合规范");
						return;
					}
				}
			} else {
				if (mProductSTKView.getChildCount() <= 0) {
					if (TextUtils.isEmpty(productNoSpecPrice.getText()
							.toString())) {
						showCenterToast("请填写商品价格");
						return;
					}
					if (productNoSpecPrice.getText().toString().equals("'")) {
						showCenterToast("价格不符合规范");
						return;
					} else if (productNoSpecPrice.getText().toString()
							.indexOf("'") != -1) {
						showCenterToast("价格不符合规范");
						return;
					} else if (productNoSpecPrice.getText().toString()
							.equals(".")) {
						showCenterToast("价格不符合规范");
						return;
					}
				}
			}
			// An empty description is not copied, so rInfo keeps any value set by an earlier
			// attempt.
			if(!TextUtils.isEmpty(productDesc.getText().toString())){
				rInfo.yl_desc = productDesc.getText().toString().trim();
			}
			if (product_upToggle.isChecked()) {
				rInfo.published = 1;
			} else {
				rInfo.published = 0;
			}
			rInfo.product_tag_arr = product_tag_arr;
			//多规格处理
			if (mProductSTKView.getChildCount() > 0) {
				boolean check = true;
				LeeLogUtil.i("BaseActivity", "检测库存数据是否有数量");
				if (skuArrayInfos != null) {
					// Only the first iteration takes effect, so the price sent is the first SKU's
					// price.
					for (int i = 0; i < skuArrayInfos.size(); i++) {
						if (i == 0) {
							rInfo.price = String.valueOf(skuArrayInfos.get(i).price);
							LeeLogUtil.i("BaseActivity", "多规格第一个规格的价格为："+ rInfo.price);
						}
					}
					// 重新累计库存，避免重复提交时叠加
					rInfo.quantity = 0;
					for (int j = 0; j < skuArrayInfos.size(); j++) {
						if (skuArrayInfos.get(j).quantity_setting == 0) {
							check = false;
						} else {
							rInfo.quantity += skuArrayInfos.get(j).quantity;
						}
					}
			
				}
				LeeLogUtil.i("BaseActivity","多规格第一个规格的价格为："+ rInfo.price);
				if (check){
					/* 设置库存状态 */
					LeeLogUtil.i("BaseActivity", "多规格的状态为设置库存");
					rInfo.quantity_setting = 1;
					if (skuArrayInfos != null) {
						for (SkuArrayInfo info : skuArrayInfos) {
						}
					}
					LeeLogUtil.i("BaseActivity", "多规格的状态为设置库存，库存数据为："+ rInfo.quantity);
				} else {
					rInfo.quantity = 0;
					rInfo.quantity_setting = 0;
					LeeLogUtil.i("BaseActivity", "多规格的状态为不设置库存");
				}
				rInfo.sku_arr = skuArrayInfos;
			} else {
				/* 单编辑状态 */
				if (isEdit) {
					rInfo.price = productNoSpecPrice.getText()
							.toString().trim();
					if (TextUtils.isEmpty(productNoSpecStock.getText()
							.toString())) {
						rInfo.quantity_setting = 0;
					} else {
						rInfo.quantity_setting = 1;
						rInfo.quantity = Integer.valueOf(productNoSpecStock
								.getText().toString().trim());
					}
					// skuArrayInfos comes from the loaded product or the spec editor and may be
					// null. A single SKU gets the same price and stock as the top-level fields,
					// so the two agree.
					if (skuArrayInfos != null && skuArrayInfos.size() == 1) {
						LeeLogUtil.i("BaseActivity", "更新SKU价格与库存");
						skuArrayInfos.get(0).price = productNoSpecPrice
								.getText().toString().trim();
						if (TextUtils.isEmpty(productNoSpecStock.getText()
								.toString())) {
							rInfo.quantity_setting = 0;
							skuArrayInfos.get(0).quantity_setting = 0;
						} else {
							rInfo.quantity_setting = 1;
							rInfo.quantity = Integer
									.valueOf(productNoSpecStock.getText()
											.toString().trim());
							skuArrayInfos.get(0).quantity_setting = 1;
							skuArrayInfos.get(0).quantity = Integer
									.valueOf(productNoSpecStock.getText()
											.toString().trim());
						}

					}
					rInfo.sku_arr = skuArrayInfos;
				} else {
					rInfo.price = productNoSpecPrice.getText()
							.toString().trim();
					if (TextUtils.isEmpty(productNoSpecStock.getText()
							.toString())) {
						rInfo.quantity_setting = 0;
					} else {
						rInfo.quantity_setting = 1;
						rInfo.quantity = Integer.valueOf(productNoSpecStock
								.getText().toString().trim());
					}
					rInfo.sku_arr = skuArrayInfos;
				}
			}
			// Photos are uploaded first, then the product is saved; this first request only
			// fetches the upload token, passing "product".
			if (JalvadorUtil.isNetworkAvailable(this)) {
				showProgressDialog("", activity);
				config.getQiniuToken("", "product",
						new JalvadorAsyncResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);

								if (errerMsg != null
										&& !errerMsg.trim().equals("")) {
									ToastUtil.showMessage(
											NewPublishProductActivity.this,
											errerMsg);
									dismissProgressDialog();
								} else {
									JSONObject obj;
									try {
										obj = new JSONObject(json);
										// Only a "success" status, matched without case,
										// continues; data.token becomes the upload token and
										// data.domain is the prefix of the uploaded photo urls.
										if (obj.optString("status")
												.equalsIgnoreCase("success")) {
											JSONObject jj = obj
													.optJSONObject("data");

											qiniuToken = jj.optString("token");
											final String bucketName = jj
													.optString("domain");
											auth.setUploadToken(qiniuToken);

											// More than one child means at least one photo besides
											// the add tile; photo_arr is recreated on each save
											// and the chain starts at child 1.
											if (layoutPicContainers.getChildCount() > 1) {
												rInfo.photo_arr = new ArrayList<PhotoArrayInfo>();
												nowPosition = 1;
												View v = layoutPicContainers.getChildAt(1);
												LeeLogUtil.i("BaseActivity", "发送的图片地址为："+ v.getTag());
												sendPic(v.getTag()+ "",
														bucketName);
											} else {
												dismissProgressDialog();
												ToastUtil.showMessage(
														NewPublishProductActivity.this,
														"至少上传一张图片！");
											}
										} else {
											// A status other than success only closes the dialog.
											dismissProgressDialog();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										dismissProgressDialog();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
								dismissProgressDialog();
								ToastUtil.showMessage(
										NewPublishProductActivity.this,
										error.getMessage());
							}

						});
			} else {
				ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			}
		}
	}

	/**
	 * File currently being uploaded by sendPic.
	 */
	private File f;
	/**
	 * Returns the text between the last "/" and the last "."; "/a/b/pic.jpg" gives "pic", and a
	 * path lacking either character gives null.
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
	 * Object key of the current upload; the upload callback reads it to build the photo url.
	 */
	private String key;
	// 当前上传的是第几张图片
	private int nowPosition = 1;

	/**
	 * Sends one photo and, when it is done, calls itself for the next child or sendSave after the
	 * last one. The synchronized uploading check makes a call that arrives while a photo is in
	 * flight do nothing. The key is the MD5 of the file's absolute path followed by the current
	 * milliseconds and ".jpg".
	 */
	public synchronized void sendPic(final String s, final String bucketName) {
		System.out.println("---now Position--:" + nowPosition);
		if (!uploading) {
			uploading = true;
			f = new File(s);
			LeeLogUtil.i("BaseActivity", "文件上传的后缀名："+ f.getAbsolutePath());
			LeeLogUtil.i("BaseActivity", "文件上传的后缀名1："+ f.getAbsolutePath());
			String tempString;
			tempString = AbMd5.MD5(f.getAbsolutePath());
			LeeLogUtil.i("BaseActivity", "加密的文件名："+ tempString);

			key = tempString + String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			LeeLogUtil.i("BaseActivity", "加密的文件名合集："+ key);
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			// Extra upload parameter "x:a" carries the product name.
			extra.params.put("x:a", productName.getText().toString());
			// Tags that start with "http" are photos already on the server (added in getProduct)
			// and are not uploaded again. Their size and photo_id are read from the
			// photoArrayInfos entry with the same url.
			if (s != null && s.startsWith("http")) {
				// uploading is cleared before the recursive call so the next photo is not refused;
				// position is zero-based, so child 1 gets position 0.
				uploading = false;
				PhotoArrayInfo arrayInfo = new PhotoArrayInfo();
				arrayInfo.bucket = bucketName;
				arrayInfo.filename = key;
				arrayInfo.url = s;
				arrayInfo.position = nowPosition - 1;
				PhotoArrayInfo serverInfo = findServerPhoto(s);
				if (serverInfo != null) {
					arrayInfo.width = serverInfo.width;
					arrayInfo.height = serverInfo.height;
					if (serverInfo.photo_id != null
							&& !serverInfo.photo_id.equals("")) {
						arrayInfo.photo_id = serverInfo.photo_id;
					}
				}
				rInfo.photo_arr.add(arrayInfo);
				// With 4 children (add tile plus 3 photos) positions 1, 2 and 3 are sent; at 3 the
				// test 3 < 3 fails and sendSave runs.
				if(nowPosition < layoutPicContainers.getChildCount() - 1){
					nowPosition++;
					System.out.println("---now Position-2-:" + nowPosition);
					sendPic((String) layoutPicContainers.getChildAt(nowPosition).getTag(),bucketName);
				}else{
					sendSave(rInfo);
				}
				return;
			}
			// The upload runs asynchronously; the chain continues only from onSuccess.
			IO.putFile(auth, key, f, extra, new CallBack() {

				@Override
				public void onProcess(long current, long total) {
					// Progress percent is current * 100 / total, printed only.
					int percent = (int) (current * 100 / total);
					System.out.println(percent);
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					// The photo url is the token response's domain followed directly by the key.
					String redirect = bucketName + key;

					System.out.println(ret.toString() + ",,,,"
							+ redirect);
					PhotoArrayInfo arrayInfo = new PhotoArrayInfo();
					arrayInfo.bucket = bucketName;
					arrayInfo.filename = key;
					arrayInfo.url = redirect;
					// Width and height are read by decoding the local compressed file that was
					// uploaded.
					Bitmap b = BitmapFactory.decodeFile(s);
					System.out.println(b.getWidth() + "," + b.getHeight());
					arrayInfo.width = b.getWidth();
					arrayInfo.height = b.getHeight();
					arrayInfo.position = nowPosition - 1;
					if (photoArrayInfos != null && photoArrayInfos.size() > 0) {
						// A locally added photo past the end of the server list is appended to
						// photoArrayInfos. This only happens when that list already holds entries.
						// It is a new photo, so it takes no server photo's photo_id.
						if (nowPosition - 1 >= photoArrayInfos.size()) {
							photoArrayInfos.add(arrayInfo);
						}
					}
					rInfo.photo_arr.add(arrayInfo);
					b.recycle();
					// Same step as for server photos: go to the next child or save.
					if(nowPosition < layoutPicContainers.getChildCount() - 1){
						nowPosition++;
						System.out.println("---now Position-2-:" + nowPosition);
						sendPic((String) layoutPicContainers.getChildAt(nowPosition).getTag(),bucketName);
					}else{
						sendSave(rInfo);
					}
				}

				@Override
				public void onFailure(CallRet ret) {
					uploading = false;
					System.out.println(ret.toString());
					ToastUtil.showMessage(NewPublishProductActivity.this, "上传第"+nowPosition+"张图片失败");
					dismissProgressDialog();
				}
			});

		}

	}

	/**
	 * Sends the rInfo field; edit mode updates productId for the shop, and otherwise a new product
	 * is created.
	 */
	private void sendSave(ReleaseProductReqInfo rInfo2) {
		if (isEdit) {
			System.out.println("-------JalvadorUtil.isNetWorkAv:"+JalvadorUtil.isNetworkAvailable(this));
			if (JalvadorUtil.isNetworkAvailable(this)) {
				config.updateProduct("", shopId, productId, rInfo,
						new JalvadorAsyncResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								dismissProgressDialog();
								if (errerMsg != null
										&& !errerMsg.trim().equals("")) {
									ToastUtil.showMessage(
											NewPublishProductActivity.this,
											errerMsg);
								} else {
									try {
										JSONObject obj = new JSONObject(new String(
												responseBody));
										// Only a "success" status shows the toast and closes the
										// screen; other replies and parse errors leave the form
										// open.
										if (obj.optString("status")
												.equalsIgnoreCase("success")) {
											ToastUtil.showMessage(
													NewPublishProductActivity.this,
													"商品修改成功");
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
								dismissProgressDialog();
							}
						});
			} else {
				ToastUtil.showMessage(this,
						R.string.common_network_unavaiable);
			}

		} else {
			if (JalvadorUtil.isNetworkAvailable(this)) {
				config.createProduct("", shopId, rInfo,
						new JalvadorAsyncResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								// The dialog is dismissed before the reply is checked, so it
								// closes on errors as well.
								dismissProgressDialog();
								if (errerMsg != null
										&& !errerMsg.trim().equals("")) {
									ToastUtil.showMessage(
											NewPublishProductActivity.this,
											errerMsg);
								} else {
									ToastUtil.showMessage(
											NewPublishProductActivity.this,
											"新增成功");
									ReleaseProductResp resp = gson.fromJson(
											json, ReleaseProductResp.class);
									final ProductInfo info = resp.getData();
									// Opens the success screen with the new product's id and data;
									// if the reply has no data, the toast shows but the form
									// stays.
									if (info != null) {
										Intent intent = new Intent(
												NewPublishProductActivity.this,
												NewPublishProductSucessActivity.class);
										intent.putExtra("PRODUCT_ID",
												info.product_id);
										Bundle b = new Bundle();
										b.putSerializable("product", info);
										intent.putExtras(b);
										startActivity(intent);
										defaultUpanim();
									}
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
								dismissProgressDialog();
							}
						});
			} else {
				ToastUtil.showMessage(this,
						R.string.common_network_unavaiable);
			}
		}
	}

	/**
	 * Linear search for the first photo whose url equals the given one exactly; returns null when
	 * the list is null or nothing matches.
	 */
	private PhotoArrayInfo findServerPhoto(String url) {
		if (photoArrayInfos != null) {
			for (PhotoArrayInfo info : photoArrayInfos) {
				if (url.equals(info.url)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Set by sendPic while a photo is in flight and cleared in every branch before the next step.
	 */
	public boolean uploading;

}
