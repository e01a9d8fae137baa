/*
 * A TipDialog preset with the common loading string as its message, built through TipDialog's
 * context-and-text constructor.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;

import com.cyneren.android.weidian.R;

/**
 * 加载框（showProgressDialog 用）：就是 TipDialog 的转圈图片加固定文字“加载中…”，外观取 TipDialog 自己的样式。
 */
public class LoadingDialog extends TipDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, context.getString(R.string.common_dialog_loading));
	}
}
