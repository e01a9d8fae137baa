/*
 * Shows the add-bank-card screen by filling in the BaseActivity hooks: it sets the layout, looks
 * up the two card-number fields and the back button, wires that button to this activity and
 * supplies the title. Tapping back closes the screen, and logic() adds nothing further.
 */
package com.cyneren.android.weidian.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private EditText textViewConfirmInputCard;
    private EditText textViewInputCard;
    private ImageButton btnBack;
   
    @Override
    protected void initContext() {
    	setContentView(R.layout.add_bank);
    }

    @Override
    protected void findViews() {
    	textViewConfirmInputCard = (EditText)findViewById(R.id.editText_confirmInputCard);
    	textViewInputCard = (EditText)findViewById(R.id.editText_inputCard);
    	btnBack = (ImageButton)findViewById(R.id.btn_back);
    	// The back button is made visible here so the user has a way out; onClick closes the
    	// activity when it is tapped.
    	btnBack.setVisibility(View.VISIBLE);
    	
    	// Clearing focus on both card-number fields means neither field holds focus when the
    	// screen first appears.
    	textViewConfirmInputCard.clearFocus();
    	textViewInputCard.clearFocus();
    }

    @Override
    protected void setListeners() {
    	btnBack.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return "添加银行卡";
    }

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so a click from any other view does nothing.
		if(v==btnBack){
			finish();
		}
	}
}
