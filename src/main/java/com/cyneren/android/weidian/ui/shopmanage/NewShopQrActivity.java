/*
 * Builds a QR code image from a URL stored in preferences and shows it beside the shop title and
 * logo. The screen can also save that image to the phone gallery or open the shop-sharing screen.
 * initContext must run before findViews, because findViews reads shopInfo and urlImg, which
 * initContext fills in. The generated bitmap pt is shared by the display and the save action. The
 * save runs on a worker thread, which posts its outcome to mHandler so the toast is shown on the
 * main thread.
 */
package com.cyneren.android.weidian.ui.shopmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.ui.NewShareShopActivity;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.RectangleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class NewShopQrActivity extends BaseActivity  implements View.OnClickListener{
	private TextView shopTitle;
	private Button btnCancel;
	private ImageView shareShop;
	private ImageView noShopImg;
	private TextView shareqrMobile;
	private RectangleImageView shopLogo;
	/**
	 * Starts as an empty string and is replaced in initContext by the preference URL, which
	 * becomes the QR content.
	 */
	private String urlImg="";
	
	private PreferenceUtil mPreferenceUtil;
	// 二维码图片尺寸
	private static final int QRCODE_SIZE = 300;
	/**
	 * Side length in pixels that initProtrait scales a portrait to, both horizontally and
	 * vertically.
	 */
	private static final int PORTRAIT_SIZE = 55;
	/**
	 * The QR bitmap generated in findViews and reused by the save button, so the saved file
	 * matches what is shown; it is null if encoding failed.
	 */
	private Bitmap pt;
	private ImageView shopQrImg;
	private ShopDetailInfo shopInfo;
	private Bitmap portrait;

	protected DisplayImageOptions options;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_shopqr);
		mPreferenceUtil = new PreferenceUtil(this);
		// May be null when the launching intent carries no "SHOP" extra; findViews and
		// layout_ShareShop tolerate that.
		shopInfo = (ShopDetailInfo) getIntent().getSerializableExtra("SHOP");
		// The same placeholder drawable is shown while loading, for an empty URI and on failure,
		// so the logo view is never left blank.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.logocicle)
				.showImageForEmptyUri(R.drawable.logocicle)
				.showImageOnFail(R.drawable.logocicle)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		
		urlImg=mPreferenceUtil.getUrl();
	}
	@Override
	protected void findViews() {
			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setVisibility(View.VISIBLE);
			
			shareqrMobile=(TextView) findViewById(R.id.shareqrMobile);
			shopLogo = (RectangleImageView) findViewById(R.id.shopLogo);
			shopTitle = (TextView) findViewById(R.id.shopTitle);
			shareShop = (ImageView)findViewById(R.id.shareShop);
			shopQrImg = (ImageView) findViewById(R.id.shopQrImg);
			if(shopInfo != null){
				if(!TextUtils.isEmpty(shopInfo.shop_title)){
					shopTitle.setText(shopInfo.shop_title);
				}
				if(!TextUtils.isEmpty(shopInfo.url_item)){
					LeeLogUtil.i("BaseActivity", shopInfo.url_item);
				}
			}
			// The logo URL comes from preferences, not from shopInfo, so it is shown even when no
			// shop extra was passed.
			mImageLoader.displayImage(mPreferenceUtil.getShopLogo(), shopLogo,options);
			// If encoding fails this is null, and setImageBitmap(null) leaves the QR view empty.
			pt = createQRCodeBitmap(urlImg);  
			shopQrImg.setImageBitmap(pt);

	}
	@Override
	protected void setListeners() {
		btnCancel.setOnClickListener(this);
		shareqrMobile.setOnClickListener(this);
		shareShop.setOnClickListener(this);
	}
	@Override
	protected void logic() {
		
	}
	
	@Override
	protected String initTitleText() {
        return "二维码";
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in findViews, so only these three
		// registered views do anything.
		if(v==btnCancel){
			onBackPressed();
		}else if(v == shareqrMobile){
			saveImageToGallery(pt);
		}else if(v == shareShop){
			layout_ShareShop();
		}
	}
	/**
	 * 保存图片到手机相册
	 */
	private Bitmap tempBitmap;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; what
	 * 1 means the save succeeded and 2 means it failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showMessage(activity, "保存成功到手机相册");
				break;
			case 2:
				ToastUtil.showMessage(activity, "保存失败");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Stores the bitmap in tempBitmap, then writes it as a JPEG on a new thread so file I/O stays
	 * off the UI thread.
	 */
	private void saveImageToGallery(Bitmap tempbmp) {
		
		
		tempBitmap = tempbmp;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Builds <external storage>/DCIM/Camera; the folder is not created here, so if it
				// is missing the stream opens with an exception and the failure path runs.
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_DCIM
						+ File.separator + "Camera";
				Log.i("saveImage", path + "");
				// 系统时间
				long dateTaken = System.currentTimeMillis();
				// 图片名称
				String filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date(dateTaken)) + ".jpg";

				// The name has one-second resolution, so two saves within the same second target
				// the same file and the later one overwrites it.
				File file = new File(path, filename);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);

					// Quality 100 is the maximum JPEG setting; if the bitmap is null this throws
					// inside the try, and the failure message is sent.
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					Log.i("saveImage", "保存成功" + file.getAbsolutePath());
					// Asks the media scanner to index the new file so it appears in the gallery
					// without a rescan.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					sendBroadcast(intent);
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
					Log.i("saveImage", "保存失败");
				} finally {
					// Flush and close run on both paths; fos stays null only when the stream could
					// not be opened.
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Scales independently on each axis to PORTRAIT_SIZE, so a 110×220 input gets sx=0.5 and
	 * sy=0.25 and becomes 55×55, with its aspect ratio not kept.
	 */
	private Bitmap initProtrait(Bitmap pt) throws IOException {
		Matrix mMatrix = new Matrix();
		float w = pt.getWidth();
		float h = pt.getHeight();
		float sx = (float) PORTRAIT_SIZE / w;
		float sy = (float) PORTRAIT_SIZE / h;
		mMatrix.setScale(sx, sy);
		Bitmap pt1 = Bitmap.createBitmap(pt, 0, 0, (int) w, (int) h, mMatrix,
				true);
		return pt1;
	}

	/**
	 * 生成二维码Bitmap
	 * 
	 * @param content
	 *            内容
	 * @return 二维码图片，生成失败时为null
	 */
	private Bitmap createQRCodeBitmap(String content) {
		// 配置参数
		Hashtable<EncodeHintType,Object> mVector = new Hashtable<EncodeHintType,Object>(); 
		// Level H is the highest QR error-correction level and lets about 30% of the code be
		// covered or damaged while it still decodes.
		mVector.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		mVector.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		// 图像数据转换，使用了矩阵转换
		BitMatrix bitMatrix;
		try {
			// A size of 300×300 is requested and the matrix dimensions are read back, so the pixel
			// array follows whatever size the writer returns.
			bitMatrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, mVector);

			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			// Row-major layout: module (x, y) goes to index y*w+x, so for w=300, x=5 and y=2 give
			// index 605.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Set modules become opaque black and unset ones opaque white; alpha 0xff
					// avoids transparent gaps.
					if (bitMatrix.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			// The stride equals the width because the array has no row padding.
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException; callers get null instead of an exception.
		return null;
	}

	/**
	 * Draws the portrait onto qr in place, centred in a QRCODE_SIZE square; qr must be mutable for
	 * Canvas to accept it, and a bitmap built by createQRCodeBitmap is mutable.
	 */
	private void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {

		// 头像图片的大小
		int portrait_W = portrait.getWidth();
		int portrait_H = portrait.getHeight();
		// 头像显示的位置，居中显示
		int left = (QRCODE_SIZE - portrait_W) / 2;
		// For a 55-pixel portrait, left = top = (300−55)/2 = 122 by integer division, giving the
		// target rectangle 122..177 on each axis.
		int top = (QRCODE_SIZE - portrait_H) / 2;
		int right = left + portrait_W;
		int bottom = top + portrait_H;
		Rect rect1 = new Rect(left, top, right, bottom);
		// 头像显示的范围
		Canvas canvas = new Canvas(qr);// 初始化画布绘制的图像到icon上
		// The source rectangle covers the whole portrait, so it is drawn unscaled into an
		// equal-size destination.
		Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
		canvas.drawBitmap(portrait, rect2, rect1, null);
		
	}
	 /**
	  * Shows the "saved to album" toast for every result, whatever the request or result code.
	  */
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			ToastUtil.showMessage(activity, "已保存到系统相册中");
		super.onActivityResult(requestCode, resultCode, data);
		}
	 /*
		 * 分享店铺
		 */
		protected void layout_ShareShop() {
			// Passes the possibly null shopInfo under "SHOPSHARE" for the sharing screen.
			Intent intent = new Intent(this, NewShareShopActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("SHOPSHARE", shopInfo);
			intent.putExtras(b);
			startActivity(intent);
			defaultUpanim();
		}
		/**
		 * Replaces the default transition with the platform slide-in-left and slide-out-right
		 * animations.
		 */
		private void defaultUpanim() {
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		/**
		 * ImageView转Bitmap
		 * @param imageView
		 * @return
		 */
		public static Bitmap imageView2Bitmap(ImageView imageView) {
			
			Bitmap bitmap = null;
			try {
				// Copies the drawing cache so the returned bitmap stays valid after the cache is
				// disabled; a null cache throws here, and the method then returns null.
				bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
				imageView.setDrawingCacheEnabled(false);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return bitmap;
		}
}
