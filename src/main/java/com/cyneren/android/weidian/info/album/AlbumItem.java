/*
 * Mutable bean for one album entry or image, with a getter and a setter for most fields. Getter
 * names keep the m prefix of the fields, for example getmCount for mCount, and the int id also
 * marks the special entries.
 */
package com.cyneren.android.weidian.info.album;

/**
 * 本地相册（或相册中的一张图片）
 */
public class AlbumItem {

	private int id;// 图片id，-1 为拍照，0 为所有图片
	private String mImagePath;// 图片路径（相册封面）
	private long mBulletId;// 相册id
	private String mBulletName;// 相册名称
	private int mCount;// 相册中的图片数
	private String thumbPath;// 缩略图路径

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getmImagePath() {
		return mImagePath;
	}

	public void setmImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public long getmBulletId() {
		return mBulletId;
	}

	public void setmBulletId(long mBulletId) {
		this.mBulletId = mBulletId;
	}

	public String getmBulletName() {
		return mBulletName;
	}

	public void setmBulletName(String mBulletName) {
		this.mBulletName = mBulletName;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public String getThumbPath() {
		return thumbPath;
	}

}
