/*
 * Builds and shows an AlertDialog with a title, a message, a negative button and a positive
 * button, and forwards each button to the listener. showSelectDialog only supplies the default
 * button labels.
 */
package com.cyneren.android.weidian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的确认框：标题、内容，左边取消，右边确认，点哪个都关闭对话框。
 */
public class TipsDialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public static void showSelectDialog(Context ctx, String title, String message,
			DialogClickListener l) {
		showCustomSelectDialog(ctx, title, message, "取消", "确定", l);
	}

	public static void showCustomSelectDialog(Context ctx, String title, String message,
			String cancelText, String confirmText, final DialogClickListener l) {
		new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog dismisses itself after either button is pressed, so the
						// listener does not need to. The listener must not be null.
						l.cancel();
					}
				})
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.confirm();
					}
				})
				.show();
	}
}
