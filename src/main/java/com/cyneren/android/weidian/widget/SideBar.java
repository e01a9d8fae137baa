/*
 * Vertical index of 26 letters plus #, dividing its height into equal rows. onDraw paints each
 * entry centred in its row and bolds the chosen one. dispatchTouchEvent maps the touch Y to a row,
 * reports each change of row to the listener and shows the letter in an optional TextView. It
 * clears the choice when the finger lifts or the gesture is cancelled.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右边的 A-Z 索引条：手指按到哪个字母就回调哪个，中间的大字提示跟着显示
 */
public class SideBar extends View {

	/**
	 * Drawing and hit-testing both take their row count from this array's length.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按着的字母，-1 表示没按
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按着时在屏幕中间显示字母的 TextView
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division; 550 px over 27 entries gives 20 px rows, and the remaining 10 px stay
		// unused.
		int singleHeight = getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float xPos = width / 2f - paint.measureText(b[i]) / 2;
			// The text baseline is at the bottom edge of the row, so each letter sits inside its
			// row.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		// 按的位置占总高度的比例 * 字母个数 = 第几个字母
		final int c = (int) (event.getY() / getHeight() * b.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.GONE);
			}
		} else if (oldChoose != c && c >= 0 && c < b.length) {
			// Only a move to a different, valid row gets this far, so moving within one letter or
			// outside the bar reports nothing.
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Always consumes the event, so the bar keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
