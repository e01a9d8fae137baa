/*
 * Supplies ImageResizer with bitmaps from local paths or web addresses. The first processBitmap
 * downloads into the local image root when the file is absent, then decodes from that path. The
 * second decodes local paths directly, passes web addresses to mDiskCache, and decodes the file it
 * returns.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageFetcher extends ImageResizer{

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	public ImageFetcher(Context context) {
		super(context);
	}

	public ImageFetcher(Context context, ImageCallBack listener) {
		super(context, listener);
	}

	
	@Override
	protected Bitmap processBitmap(String path, String fileName, boolean isExist, int width, int height, int shape) {
		final String filePath = DiskCache.getLocalPathRoot(mContext) + fileName;
		// When isExist is true the network is skipped and the stored file is decoded as it is.
		if(!isExist) {
			final File file = new File(filePath);
			file.getParentFile().mkdirs();
			// The body is written to a .tmp sibling and renamed only after the full copy, so the
			// final path never holds a partial download.
			final File tempFile = new File(file.getAbsolutePath() + ".tmp");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(path);
				HttpResponse response = httpClient.execute(httpGet);
				
				// A response with any other status writes nothing, but the decode below still runs
				// on filePath.
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					tempFile.createNewFile();
					InputStream is = response.getEntity().getContent();
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(tempFile));
						byte[] buffer = new byte[4096];
						for (int bContent = is.read(buffer); bContent != -1; bContent = is.read(buffer)) {
							bos.write(buffer, 0, bContent);
						}
						tempFile.renameTo(file);
					} finally {
						// The nested finally closes the response stream even if closing the file
						// stream throws.
						try {
							if (bos != null) {
								bos.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also reached after a failed download, since exceptions are only printed.
		return decodeSampledBitmapFromFile(filePath, width, height, shape, -1);
	}

	@Override
	protected Bitmap processBitmap(String path, String fileName, int width, int height, int degreedata, int shape) {
		Bitmap bm = null;
		// Any path that lacks the substring http is read as a local file.
		if(path.indexOf("http") < 0){
			bm  = decodeSampledBitmapFromFile(path, width, height, shape, -1);
		}else{
			// A null file from the disk cache gives a null bitmap.
			File file = mDiskCache.processFile(path, fileName);
			if(file != null){
				bm = decodeSampledBitmapFromFile(file.getPath(), width, height, shape, -1);
			}else {
				bm = null;
			}
		}
		return bm;
	}
}
