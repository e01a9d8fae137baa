/*
 * Serializable photo entry with bucket, filename and url. Width and height are Strings, while
 * photo_id and position are ints.
 */
package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

public class ProductPhotoInfo implements  Serializable{
	private static final long serialVersionUID = 7952364490121645196L;
	public int photo_id;
	public String bucket;
	public String filename;
	public String url;
	public int position;
	public String width;
	public String height;
}
