/*
 * Screen that shows the about layout with a visible back button that closes it.
 */
package com.cyneren.android.weidian.noold;

import android.view.View;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;

    @Override
    protected void initContext() {
        setContentView(R.layout.about);
    }

    @Override
    protected void findViews() {
        // findViewById finds the button only after initContext has set the layout; setListeners
        // then relies on btnBack being assigned here.
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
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
        return "关于示例应用";
    }

    @Override
    public void onClick(View v) {
        // Reference check: only the back button is handled, and any other view is ignored.
        if (v == btnBack) {
            finish();
        }
    }

}
