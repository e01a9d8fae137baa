/*
 * Edits the seller's note on an order. The current note and the trade id arrive through the
 * launching Intent. The note is placed in an editable field with the cursor at its end, and Save
 * sends the field's full text for that trade. The screen closes only after a response with no
 * error message, while Cancel closes it without sending anything.
 */
package com.cyneren.android.weidian.ui.order;

import android.view.View;
import android.widget.Button;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ModifyShopNoteDetailInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;

import org.apache.http.Header;

public class NewOrderChangeShopNoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 点击取消按钮
     */
    private Button btnCancel;
    /**
     * 商家备注的原值
     */
    private String defaultShopNote = "";
    /**
     * 商家备注
     */
    private LeeToolsClearEditText  shopNote;
    /**
     * 保存 按钮
     */
    private Button btnSave;
    private String tradeId;

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_orderchangeshopnote);
        // Replaces the empty-string default with the Intent's "shopNote" extra; findViews then
        // copies this value into the field.
        defaultShopNote = this.getIntent().getStringExtra("shopNote");
        tradeId = this.getIntent().getStringExtra("id");
    }

    @Override
    protected void findViews() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);
        shopNote = (LeeToolsClearEditText) findViewById(R.id.wechatNum);
        shopNote.setText(defaultShopNote);
        // Moves the cursor after the last character so typing continues the existing note.
        shopNote.setSelection(shopNote.getText().toString().length());
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void logic() {
    }

    @Override
    protected String initTitleText() {
        return "备注";
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            // checkInfo always returns true, so every Save press sends a request, even with an
            // empty note.
            if (checkInfo()) {
                saveChangeShopNote();
            }
        }

    }

    private void saveChangeShopNote() {
        showLoadingDialog();
        ModifyShopNoteDetailInfo info= new ModifyShopNoteDetailInfo();
        // The whole field text is sent as the note value.
        info.value =shopNote.getText().toString();
        config.updateShopNote("", tradeId, info, new JalvadorAsyncResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                dismissLoadingDialog();
                // A null or blank errerMsg means success: the json is logged and the screen
                // closes. Otherwise the message is toasted and editing can continue.
                if (errerMsg == null || errerMsg.trim().equals("")) {
                    LeeLogUtil.i("BaseActivity","改变商家备注的为：" + json);
                    finish();
                } else {
                    ToastUtil.showMessage(NewOrderChangeShopNoteActivity.this, errerMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed request only closes the loading dialog, keeping the typed note for a
                // retry.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * No rule is applied to the note; any text, including an empty one, passes.
     */
    private boolean checkInfo() {
        return true;
    }
}
