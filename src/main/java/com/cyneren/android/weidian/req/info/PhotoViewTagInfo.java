package com.cyneren.android.weidian.req.info;

/**
 *
 * @ClassName: PhotoViewTagInfo
 * @Description: 商品添加图片标签信息
 *
 */
public class PhotoViewTagInfo {
	/**
	 * Not Serializable, so it cannot sit inside an object that is serialized.
	 */
	public String url;
	public String photoId;
}
