/*
 * Detail screen for a message that shows the title and time passed in the starting intent's title
 * and time extras. initContext sets the content view that findViews then searches, so it has to
 * run first. The back button in the title bar is made visible and routed to the same back handling
 * as the system key.
 */
package com.cyneren.android.weidian.ui.message;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

public class NewMessageDetail1Activity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView messageDetailTitle, messageDetailTime;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_messagedetail1);
    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        messageDetailTitle = (TextView) findViewById(R.id.messageDetailTitle);
        messageDetailTime = (TextView) findViewById(R.id.messageDetailTime);

        // An absent extra leaves the layout's default text untouched, for the time and the title
        // alike.
        if (getIntent().getStringExtra("time") != null) {
            messageDetailTime.setText(getIntent().getStringExtra("time"));
        }
        if (getIntent().getStringExtra("title") != null) {
            messageDetailTitle.setText(getIntent().getStringExtra("title"));
        }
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
        return "消息详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and both the title-bar button and the
        // system back key reach it through this method.
        super.onBackPressed();
        finish();
    }
}
