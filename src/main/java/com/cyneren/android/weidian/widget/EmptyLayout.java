/*
 * A vertical, centred overlay of an image and a line of text, whose content and visibility follow
 * an error-state code. setErrorType decides what is shown, and setErrorMessage stores the text
 * that the no-data states use. onClick passes taps to the retry listener only in the network-error
 * state and the clickable no-data state. A new layout starts hidden.
 */
package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

/**
 * 列表页上的空白/出错提示：一张图加一行字。
 * setErrorType 的取值：1 网络不可用（可点击重试），3 没有数据，4 隐藏（显示列表），5 没有数据或加载失败（可点击重试）
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NODATA_ENABLE_CLICK = 5;

	private ImageView mImageView;
	private TextView mTextView;
	/**
	 * Kept so that a message set while the network error is showing appears when the layout
	 * switches to a no-data state.
	 */
	private String mErrorMessage = "";
	private int mErrorState;
	private View.OnClickListener mListener;

	public EmptyLayout(Context context) {
		super(context);
		init(context);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mImageView = new ImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView = new TextView(context);
		mTextView.setTextColor(Color.GRAY);
		mTextView.setTextSize(15);
		mTextView.setGravity(Gravity.CENTER);
		// 12dp gap above the text, converted to pixels; density 2 gives 24 px.
		mTextView.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 盖在列表上时挡住下面的点击
		setOnClickListener(this);
		setErrorType(HIDE_LAYOUT);
	}

	public void setErrorType(int type) {
		mErrorState = type;
		// Codes other than the four constants only record the state and change nothing on screen.
		switch (type) {
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			mTextView.setText(R.string.common_network_unavaiable);
			break;
		case NODATA:
		case NODATA_ENABLE_CLICK:
			setVisibility(View.VISIBLE);
			mTextView.setText(mErrorMessage);
			break;
		case HIDE_LAYOUT:
			setVisibility(View.GONE);
			break;
		}
	}

	public void setErrorImg(int imgResource) {
		mImageView.setImageResource(imgResource);
	}

	public void setErrorMessage(String msg) {
		mErrorMessage = msg;
		// The network-error text is not overwritten; the new message waits in mErrorMessage.
		if (mErrorState != NETWORK_ERROR) {
			mTextView.setText(msg);
		}
	}

	/**
	 * 网络不可用、加载失败时点击重试
	 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// In the NODATA state the tap is absorbed without a retry, because the layout itself is
		// the click target.
		if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA_ENABLE_CLICK) && mListener != null) {
			mListener.onClick(v);
		}
	}
}
