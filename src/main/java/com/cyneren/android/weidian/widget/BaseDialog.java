/*
 * Template dialog whose onCreate calls the three abstract hooks in a fixed order, then stretches
 * the window to full screen and wires an optional dismiss view. Subclasses set their content view
 * in initLayouts, so initViews and the dismiss-view lookup can then find views by id.
 */
package com.cyneren.android.weidian.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.android.weidian.R;

/**
 * 对话框模板：onCreate 里依次调用 initLayouts、initViews、initListeners（子类构造完成后才执行）。
 * 窗口铺满屏幕，布局里 dialog_click_dismiss_view 占住面板以外的区域，点它关闭对话框。
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayouts();
		initViews();
		initListeners();
		// A full-screen window means taps outside the visible panel land on this dialog's own
		// views, which is why the dismiss view below can catch them.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击dialog以外的像素消失
		View dismissView = findViewById(R.id.dialog_click_dismiss_view);
		// Layouts without this id get no tap-outside dismissal.
		if (dismissView != null) {
			dismissView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public abstract void initLayouts();

	public abstract void initViews();

	public abstract void initListeners();
}
