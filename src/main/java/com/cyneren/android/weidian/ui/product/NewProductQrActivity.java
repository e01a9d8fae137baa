/*
 * Shows a product's title, logo and a QR code for its URL, and lets the user save that code to the
 * photo gallery or move on to a share screen. The product arrives as a serialized ProductInfo
 * under "PRODUCTSHARE". findViews reads pInfo and options, which initContext sets, so initContext
 * must run first. The QR bitmap is built once in findViews and kept in pt. The save click writes
 * pt to disk on a worker thread, which reports back through mHandler so the toast is shown on the
 * main thread.
 */
package com.cyneren.android.weidian.ui.product;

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
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.ui.NewShareProductActivity;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.RectangleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class NewProductQrActivity extends BaseActivity implements View.OnClickListener {
	private TextView shareqrMobile,shopTitle;
	private ImageView shareShop,shopQrImg,noShopImg;
	/**
	 * tempBitmap is the bitmap the save thread compresses, and pt is the QR code that is displayed
	 * and saved.
	 */
	private Bitmap tempBitmap,portrait,pt;
	private Button  btnCancel;
	/**
	 * QRCODE_SIZE is the width and height requested from the encoder, and the square that
	 * createQRCodeBitmapWithPortrait centres the portrait in; PORTRAIT_SIZE is the side that
	 * initProtrait scales to.
	 */
	private final static int QRCODE_SIZE = 300;
	private final static int PORTRAIT_SIZE = 55;
	   
	private ProductInfo pInfo;
	private RectangleImageView shopLogo;
	protected DisplayImageOptions options;
	private String urlImg = "";
	

	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_productqr);
		// There is no null check here, so if the extra is missing, findViews throws a
		// NullPointerException on its first read of pInfo.
		pInfo = (ProductInfo)getIntent().getSerializableExtra("PRODUCTSHARE");

		// The cached logo is stretched to exactly fill the view, and logocicle stands in while it
		// loads, when the URI is empty and when loading fails.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true).showImageOnLoading(R.drawable.logocicle)
				.showImageForEmptyUri(R.drawable.logocicle).showImageOnFail(R.drawable.logocicle)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	protected void findViews() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		
		shareqrMobile=(TextView)findViewById(R.id.shareqrMobile);
		
		shopLogo = (RectangleImageView) findViewById(R.id.shopLogo);
		shopTitle=(TextView)findViewById(R.id.shopTitle);
		
		shareShop=(ImageView)findViewById(R.id.shareShop);
		shopQrImg=(ImageView)findViewById(R.id.shopQrImg);

		
		
		if (!TextUtils.isEmpty(pInfo.title)){
			shopTitle.setText(pInfo.title);
		}
		if (!TextUtils.isEmpty(pInfo.url_item)){
			LeeLogUtil.i("BaseActivity", pInfo.url_item);
		}
		// With no image URL, the logo view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(pInfo.img)){
			mImageLoader.displayImage(pInfo.img, shopLogo,options);
			
		}
		
		// url_item is encoded only when it is not empty. pt is null otherwise or if encoding
		// throws, and the image view then shows nothing.
		urlImg = pInfo.url_item;
		if (!TextUtils.isEmpty(urlImg)) {
			pt = createQRCodeBitmap(urlImg);
		}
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
		return "商品二维码";
}
	@Override
	public void onClick(View v) {
		if (v == btnCancel){
			finish();
		}else if(v==shareqrMobile){
			// If pt is null, compress throws inside the worker's try block, the catch turns this
			// into message 2, and the user sees the failure toast.
			saveImageToGallery(pt);
		}else if(v==shareShop){

            layout_ShareProduct();
		}
	}

	
	private void saveImageToGallery(Bitmap tempbmp) {
		// The bitmap is handed to the anonymous Runnable through this field, so the thread reads
		// whatever the field holds when it runs.
		tempBitmap = tempbmp;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target folder is the Camera folder under DCIM on external storage.
				String saveImageUrl = Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ Environment.DIRECTORY_DCIM + File.separator + "Camera";
				Log.i("saveImage", "" + saveImageUrl);
				long dateTaken = System.currentTimeMillis();
				// Names carry the time to the second, so two saves in the same second get the same
				// name, and the second FileOutputStream overwrites the first file.
				String filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date(dateTaken)) + ".jpg";
				File file = new File(saveImageUrl, filename);
				FileOutputStream out = null;

				try {
					out = new FileOutputStream(file);
					// Quality 100 is the highest JPEG setting, so the QR modules stay sharp.
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							out);
					Log.i("saveImage", "保存成功" + file.getAbsolutePath());
					// The media scanner broadcast makes the new file show up in the gallery
					// without waiting for a rescan.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					NewProductQrActivity.this.sendBroadcast(intent); 
					// Message 1 means the save worked and 2 means it failed; mHandler turns these
					// into toasts.
					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
					Log.i("saveImage", "保存失败");
				} finally {
					// the stream is null when the file could not be opened
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * This Handler has no Looper argument, so it binds to the thread that builds the activity, and
	 * its toasts run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showMessage(activity, "保存成功");
				break;
			case 2:
				ToastUtil.showMessage(activity, "保存失败");
				break;
			}
			super.handleMessage(msg);

		}
	};

	
	/**
	 * Scales both sides to PORTRAIT_SIZE with separate factors, so aspect ratio is lost. For
	 * example, 110x220 gets scales 0.5 and 0.25, and both become 55x55.
	 */
	private Bitmap initProtrait(Bitmap bt) throws IOException {
		Bitmap mBitmap = bt;
		Matrix mMatrix = new Matrix();
		float scale_w = 0;
		float tmp_width = mBitmap.getWidth();
		float tmp_height = mBitmap.getHeight();
	
			tmp_width = mBitmap.getWidth();
			scale_w = PORTRAIT_SIZE / tmp_width;
			mMatrix.setScale(scale_w, PORTRAIT_SIZE / tmp_height);
		

		tmp_width = mBitmap.getWidth();
		tmp_height = mBitmap.getHeight();
		return Bitmap.createBitmap(mBitmap, 0, 0, (int) tmp_width,
				(int) tmp_height, mMatrix, true);
	}

	
	/**
	 * Error-correction level H lets the code survive damage to much of its area, and UTF-8 lets
	 * non-ASCII URLs encode. Returns null if the encoder throws WriterException.
	 */
	private Bitmap createQRCodeBitmap(String content) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); 
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); 
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// Pixels are row-major: in a 300-wide matrix, module (x=2, y=1) lands at index 1*300+2
			// = 302. Set modules are opaque black and the rest opaque white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
												 
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Draws the portrait onto qr_bitmap in place, centred in a QRCODE_SIZE square. A 55x55
	 * portrait gives left = top = (300-55)/2 = 122 and right = bottom = 177. qr_bitmap must be
	 * mutable.
	 */
	private void createQRCodeBitmapWithPortrait(Bitmap qr_bitmap,
			Bitmap portrait_bitmap) {
		int portrait_W = portrait_bitmap.getWidth();
		int portrait_H = portrait_bitmap.getHeight();

		int left = (QRCODE_SIZE - portrait_W) / 2;
		int top = (QRCODE_SIZE - portrait_H) / 2;
		int right = left + portrait_W;
		int bottom = top + portrait_H;
		Rect dstRect = new Rect(left, top, right, bottom);
		Canvas canvas = new Canvas(qr_bitmap);
		Rect originalRect = new Rect(0, 0, portrait_W, portrait_H);
		canvas.drawBitmap(portrait_bitmap, originalRect, dstRect, null);
	
	}

	/**
	 * The saved toast is shown for every returning result, whatever its request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		ToastUtil.showMessage(activity, "已保存到系统相册中");  
		
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
	
	/**
	 * The same product object is forwarded under the same "PRODUCTSHARE" key this screen reads.
	 */
	protected void layout_ShareProduct() {
		Intent intent = new Intent(this, NewShareProductActivity.class);
		Bundle b = new Bundle(); //Bundle主要用来传递数据（以键值对的形式存储的）
		b.putSerializable("PRODUCTSHARE", pInfo);//设置所传递数据
		intent.putExtras(b);//将包含所传数据的Bundle存入intent
		startActivity(intent);
		defaultUpanim();
	}
	private void defaultUpanim() {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	 /**
	  * Copies the view's drawing cache and then turns caching off. If the copy throws, the stack
	  * trace is printed and null is returned.
	  */
	 public static Bitmap imageView2Bitmap(ImageView mImageView){
	        Bitmap mBitmap = null;
	        try {
	            mBitmap = Bitmap.createBitmap(mImageView.getDrawingCache());
	            mImageView.setDrawingCacheEnabled(false);
	        } catch (Exception e) {
	            e.printStackTrace();
	        } 
	        return mBitmap;
	    }
}
