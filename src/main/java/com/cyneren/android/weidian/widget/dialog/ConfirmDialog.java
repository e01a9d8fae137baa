/*
 * A two-button confirmation dialog whose message comes either from a plain string or from an HTML
 * string resource with optional format arguments. Button labels can be overridden, and a null
 * listener hides its button. onCreate builds the views and then wires the listeners. Nothing here
 * dismisses the dialog on click, so the supplied listeners decide that. If disableCancel is called
 * before the dialog is first created, it hides the cancel button and divider and makes the back
 * key do nothing.
 */
package com.cyneren.android.weidian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.util.StringUtil;

/**
 * @说明 确认对话框
 */
public class ConfirmDialog extends Dialog {

	private final Context mContext;

	private final View.OnClickListener mOkBtnListener;
	private final View.OnClickListener mCancelBtnListener;
	private TextView mDescTextView;
	private Button mOkBtn;
	private Button mCancelBtn;
	private String desc;
	private String mOk;
	private String mCancel;
	private boolean disableCancelBtn = false;
	private View mLine;
	/**
	 * Used only when desc is blank; params supplies the format arguments for that resource.
	 */
	private int resID;
	private Object[] params;
	/**
	 * Set in initViews when cancel is disabled; while it is true, onKeyDown swallows the back key.
	 */
	private boolean interapter;
	public ConfirmDialog(Context context, View.OnClickListener okBtnListener,
			View.OnClickListener cancelBtnListener, int resId, Object[] params) {
		super(context, R.style.MyDialogStyle);
		this.mContext = context;
		this.mOkBtnListener = okBtnListener;
		this.mCancelBtnListener = cancelBtnListener;
		this.resID=resId;
		this.params=params;
		interapter=false;
	}

	public ConfirmDialog(Context context, View.OnClickListener okBtnListener, View.OnClickListener cancelBtnListener, String desc) {
		super(context, R.style.MyDialogStyle);
		this.mContext = context;
		this.mOkBtnListener = okBtnListener;
		this.mCancelBtnListener = cancelBtnListener;
		this.desc=desc;
		interapter=false;
	}
	
	public ConfirmDialog(Context context, String okBtnString, View.OnClickListener okBtnListener,
			String cancelBtnString, View.OnClickListener cancelBtnListener, String desc){
		super(context, R.style.MyDialogStyle);
		this.mContext = context;
		
		this.mOk= okBtnString;
		this.mOkBtnListener = okBtnListener;
		this.mCancel=cancelBtnString;
		this.mCancelBtnListener = cancelBtnListener;
		this.desc=desc;
		interapter=false;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initActions();
	}

	private void initViews() {
		setContentView(R.layout.layout_confirm_dialog);
		mDescTextView = (TextView) findViewById(R.id.confirm_dialog_desc);
		// A non-blank desc wins. Otherwise the resource text is formatted with params when any are
		// given, e.g. a resource holding %1$s with params {"5"}, and the result is then parsed as
		// HTML.
		if(!StringUtil.isBlank(desc))
			mDescTextView.setText(desc);
		else
			if(params==null||params.length<=0)
			    mDescTextView.setText(Html.fromHtml(mContext.getString(resID)));
			else
				mDescTextView.setText(Html.fromHtml(mContext.getString(resID, params)));
		mOkBtn = (Button) findViewById(R.id.confirm_dialog_btn_ok);
		mCancelBtn = (Button) findViewById(R.id.confirm_dialog_btn_cancel);
		mLine = (View)findViewById(R.id.line);

		// Custom labels apply only when non-blank, so a blank label keeps the layout's text.
		if(!StringUtil.isBlank(mCancel))
			mCancelBtn.setText(mCancel);
		if(!StringUtil.isBlank(mOk))
			mOkBtn.setText(mOk);
		// The flag is read only here, so disableCancel has no effect once onCreate has run.
		if (disableCancelBtn) {
			mCancelBtn.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			interapter=true;
		}
	}
	
	public void disableCancel(){
		disableCancelBtn = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(interapter&&keyCode==KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	private void initActions() {
		if (mOkBtnListener != null) {
			mOkBtn.setOnClickListener(mOkBtnListener);
		} else {
			mOkBtn.setVisibility(View.GONE);
		}
		if (mCancelBtnListener != null) {
			mCancelBtn.setOnClickListener(mCancelBtnListener);
		} else {
			mCancelBtn.setVisibility(View.GONE);
		}
	}

}
