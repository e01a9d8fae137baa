/*
 * Serializable holder for share fields: a title and its link, the site name and URL, the image URL
 * and the text.
 */
package com.cyneren.android.weidian.widget.dialog;

import java.io.Serializable;

public class ShareInfo implements Serializable
{
	private static final long serialVersionUID = -4609662349185277084L;
	
	public String title;
	public String titleUrl;
	public String site;
	public String siteUrl;
	public String imageUrl;
	public String text;
}
