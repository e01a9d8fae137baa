/*
 * Serializable product tag entry pairing a tag ID with its name; both public fields stay null
 * until assigned.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 *         商品标签
 */

public class ProductTagArrayInfo implements Serializable {
	private static final long serialVersionUID = 281972730802349855L;
	// 商品标签的ID
	public String tag_id;

	// 商品标签的名称
	public String name;
}
