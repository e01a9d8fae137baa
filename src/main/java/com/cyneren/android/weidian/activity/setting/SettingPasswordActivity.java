/*
 * Runs a four-digit PIN entry screen driven by an on-screen keypad of ten digit images and a
 * delete image. Each tap in onClick stores its key in tempNumber and calls logicKey, which fills
 * or clears the four masked slots in order and keeps finalNumber in step with them. The filled
 * state of each slot is read back from its TextView, so the views themselves hold the cursor
 * position. showKeyBoard slides the keypad in when the views are looked up.
 */
package com.cyneren.android.weidian.activity.setting;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Frame images for the four slots, switched between an empty frame and a filled frame as
	 * digits are added or removed.
	 */
	private ImageView imagePassword1, imagePassword2, imagePassword3,
			imagePassword4;

	private ImageView imageViewInputNumber0, imageViewInputNumber1,
			imageViewInputNumber2, imageViewInputNumber3,
			imageViewInputNumber4, imageViewInputNumber5,
			imageViewInputNumber6, imageViewInputNumber7,
			imageViewInputNumber8, imageViewInputNumber9;

	/**
	 * Slot texts; an empty (trimmed) text marks a free slot, and logicKey uses this to find the
	 * next slot to fill or the last one to clear.
	 */
	private TextView textViewPassword1, textViewPassword2, textViewPassword3,
			textViewPassword4;

	private ImageView imageViewInputNumberdel;

	private LinearLayout layout_passWord;

	private ImageButton btnBack; // 返回

	/**
	 * Holds "0" to "9" for a digit key or the sentinel "-1" for delete; logicKey tells the two
	 * apart by that exact value.
	 */
	private String tempNumber = "";// 临时点的数字
	/**
	 * Always holds one character per filled slot, e.g. taps 4, 7, 1 give "471".
	 */
	private String finalNumber = "";// 最终生成的新密码

	/**
	 * Set true when the fourth digit is entered and reset to false by any delete, even a delete on
	 * an empty entry.
	 */
	private boolean isFindingPeople = false;

	@Override
	protected void initContext() {
		setContentView(R.layout.set_password);
	}

	@Override
	protected void findViews() {
		imageViewInputNumber0 = (ImageView) findViewById(R.id.input_password_num0);
		imageViewInputNumber1 = (ImageView) findViewById(R.id.input_password_num1);
		imageViewInputNumber2 = (ImageView) findViewById(R.id.input_password_num2);
		imageViewInputNumber3 = (ImageView) findViewById(R.id.input_password_num3);
		imageViewInputNumber4 = (ImageView) findViewById(R.id.input_password_num4);
		imageViewInputNumber5 = (ImageView) findViewById(R.id.input_password_num5);
		imageViewInputNumber6 = (ImageView) findViewById(R.id.input_password_num6);
		imageViewInputNumber7 = (ImageView) findViewById(R.id.input_password_num7);
		imageViewInputNumber8 = (ImageView) findViewById(R.id.input_password_num8);
		imageViewInputNumber9 = (ImageView) findViewById(R.id.input_password_num9);
		imageViewInputNumberdel = (ImageView) findViewById(R.id.input_password_delete);
		textViewPassword1 = (TextView) findViewById(R.id.password1_text);
		layout_passWord = (LinearLayout) findViewById(R.id.linear_password);
		textViewPassword2 = (TextView) findViewById(R.id.password2_text);
		textViewPassword3 = (TextView) findViewById(R.id.password3_text);// 密码3
		textViewPassword4 = (TextView) findViewById(R.id.password4_text);// 密码4
		imagePassword1 = (ImageView) findViewById(R.id.imageView_password1_text);
		imagePassword2 = (ImageView) findViewById(R.id.imageView_password2_text);
		imagePassword3 = (ImageView) findViewById(R.id.imageView_password3_text);
		imagePassword4 = (ImageView) findViewById(R.id.imageView_password4_text);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		// Runs after layout_passWord is assigned above, because showKeyBoard reads its visibility.
		showKeyBoard();
	}

	@Override
	protected void setListeners() {
		imageViewInputNumber0.setOnClickListener(this);
		imageViewInputNumber1.setOnClickListener(this);
		imageViewInputNumber2.setOnClickListener(this);
		imageViewInputNumber3.setOnClickListener(this);
		imageViewInputNumber4.setOnClickListener(this);
		imageViewInputNumber5.setOnClickListener(this);
		imageViewInputNumber6.setOnClickListener(this);
		imageViewInputNumber7.setOnClickListener(this);
		imageViewInputNumber8.setOnClickListener(this);
		imageViewInputNumber9.setOnClickListener(this);
		imageViewInputNumberdel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "设置密码";
	}

	/***
	 * 密码输入的逻辑
	 */
	private void logicKey() {
		// 先处理删除事件
		if (tempNumber.equals("-1")) {
			// Deletes clear the highest filled slot first. With "471", slot 3 is cleared and
			// substring(0, 2) leaves "47"; with no slot filled nothing changes.
			isFindingPeople = false;
			if (!textViewPassword4.getText().toString().trim().equals("")) {
				textViewPassword4.setText("");
				imagePassword4.setImageResource(R.drawable.password_frame);
				finalNumber = finalNumber.substring(0, 3);
			} else if (!textViewPassword3.getText().toString().trim()
					.equals("")) {
				textViewPassword3.setText("");
				imagePassword3.setImageResource(R.drawable.password_frame);
				finalNumber = finalNumber.substring(0, 2);
			} else if (!textViewPassword2.getText().toString().trim()
					.equals("")) {
				textViewPassword2.setText("");
				imagePassword2.setImageResource(R.drawable.password_frame);
				finalNumber = finalNumber.substring(0, 1);
			} else if (!textViewPassword1.getText().toString().trim()
					.equals("")) {
				textViewPassword1.setText("");
				imagePassword1.setImageResource(R.drawable.password_frame);
				finalNumber = "";
			}
		}
		// 添加数字的事件
		else {
			// Digits fill the lowest empty slot. Once all four are filled no branch matches, so a
			// fifth tap is ignored and finalNumber stays four characters.
			if (textViewPassword1.getText().toString().trim().equals("")) {
				textViewPassword1.setText("*");
				imagePassword1
						.setImageResource(R.drawable.password_frame_number);
				finalNumber += tempNumber;
			} else if (textViewPassword2.getText().toString().trim().equals("")) {
				textViewPassword2.setText("*");
				imagePassword2
						.setImageResource(R.drawable.password_frame_number);
				finalNumber += tempNumber;
			} else if (textViewPassword3.getText().toString().trim().equals("")) {
				imagePassword3
						.setImageResource(R.drawable.password_frame_number);
				textViewPassword3.setText("*");
				finalNumber += tempNumber;
			} else if (textViewPassword4.getText().toString().trim().equals("")) {
				imagePassword4
						.setImageResource(R.drawable.password_frame_number);
				textViewPassword4.setText("*");
				finalNumber += tempNumber;
				// Shown only when the fourth slot is filled, marking the entry as complete.
				Toast.makeText(SettingPasswordActivity.this, "密码输入完成",
						Toast.LENGTH_SHORT).show();
				isFindingPeople = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Digit and delete keys are matched by view id, while btnBack below is matched by
		// reference.
		if (v.getId() == imageViewInputNumber0.getId()) {
			tempNumber = "0";
			logicKey();
		} else if (v.getId() == imageViewInputNumber1.getId()) {
			tempNumber = "1";
			logicKey();
		} else if (v.getId() == imageViewInputNumber2.getId()) {
			tempNumber = "2";
			logicKey();
		} else if (v.getId() == imageViewInputNumber3.getId()) {
			tempNumber = "3";
			logicKey();
		} else if (v.getId() == imageViewInputNumber4.getId()) {
			tempNumber = "4";
			logicKey();
		} else if (v.getId() == imageViewInputNumber5.getId()) {
			tempNumber = "5";
			logicKey();
		} else if (v.getId() == imageViewInputNumber6.getId()) {
			tempNumber = "6";
			logicKey();
		} else if (v.getId() == imageViewInputNumber7.getId()) {
			tempNumber = "7";
			logicKey();
		} else if (v.getId() == imageViewInputNumber8.getId()) {
			tempNumber = "8";
			logicKey();
		} else if (v.getId() == imageViewInputNumber9.getId()) {
			tempNumber = "9";
			logicKey();
		} else if (v.getId() == imageViewInputNumberdel.getId()) {
			tempNumber = "-1";
			logicKey();
		} else if (v == btnBack) {
			finish();
		}
	}

	private void showKeyBoard() { // 显示键盘
		// The keypad is animated in only when it is hidden; if it is already visible, nothing is
		// done.
		int visibility = layout_passWord.getVisibility();
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_up);
			// The animation is attached before the view is made visible so it plays as the keypad
			// appears.
			layout_passWord.setAnimation(anim);
			layout_passWord.setVisibility(View.VISIBLE);
		}
	}

}
