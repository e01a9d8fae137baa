/*
 * Lets the seller change an order's total. The original total and the trade id arrive through the
 * launching Intent, and the original total is shown. As the seller types a new total, a watcher
 * keeps a label updated with the difference (new minus original), formatted to two decimals. On
 * save, checkInfo screens the raw input, then saveChangePrice sends that label's text as
 * adjust_price for the trade; this is the difference, not the new total. The screen closes only
 * when the response carries no error message.
 */
package com.cyneren.android.weidian.ui.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.setting.ModifyPriceDetailInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class NewOrderChangePriceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 点击取消按钮
     */
    private Button btnCancel;
    /**
     * 订单原始总金额（由上一页传入）
     */
    private String order_total;
    /**
     * 新的订单总金额输入框
     */
    private EditText orderNewTotal;
    /**
     * 保存 按钮
     */
    private Button btnSave;
    /**
     * 订单原始总金额
     */
    private TextView orderTotal;
    /**
     * Shows the new total minus order_total and is kept current by the watcher; its text at save
     * time is exactly what is sent as adjust_price.
     */
    private TextView orderChangeTotal;
    /**
     * Trade id from the Intent's "id" extra, passed to updateShopPrice to identify the order.
     */
    private String tradeId;

    @Override
    protected void initContext() {
        // The view ids looked up in findViews belong to this layout, so it must be the content
        // view before those lookups.
        setContentView(R.layout.new_activity_orderchangeprice);
        order_total = this.getIntent().getStringExtra("order_total");
        tradeId = this.getIntent().getStringExtra("id");
    }

    @Override
    protected void findViews() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
        orderTotal = (TextView) findViewById(R.id.order_total);
        orderNewTotal = (EditText) findViewById(R.id.orderNewTotal);
        orderChangeTotal = (TextView) findViewById(R.id.orderChangeTotal);
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);
        orderNewTotal.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 实时显示新金额与原金额的差价
                if (!orderNewTotal.getText().toString().equals("'") && orderNewTotal.getText().toString().indexOf("'") == -1
                        && !orderNewTotal.getText().toString().equals(".")) {
                    // Empty or whitespace-only input resets the difference to 0; checkInfo then
                    // blocks saving it.
                    if (!TextUtils.isEmpty(orderNewTotal.getText().toString().trim())) {
                        // A negative new total leaves the previously shown difference unchanged.
                        if (Double.valueOf(orderNewTotal.getText().toString().trim()) >= 0) {
                            // Example: order_total "100" and input "85.5" give -14.5, shown as
                            // "-14.50"; input "120" gives "20.00".
                            double temp = Double.valueOf(orderNewTotal.getText().toString().trim()) - Double.valueOf(order_total);
                            DecimalFormat df = new DecimalFormat("0.00");
                            orderChangeTotal.setText(String.valueOf(df.format(temp)));
                        }
                    } else {
                        orderChangeTotal.setText("0");
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void logic() {
        orderTotal.setText(order_total);
    }

    @Override
    protected String initTitleText() {

        return "更改价格";
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            // Nothing is sent when checkInfo rejects the input, because it has already shown the
            // reason.
            if (checkInfo()) {
                saveChangePrice();
            }
        }

    }

    /**
     * Returns true only when the trimmed input is non-empty and the raw text is not a lone
     * apostrophe, contains no apostrophe and is not a lone dot. The first failing check shows its
     * message and the rest are skipped.
     */
    private boolean checkInfo() {
        boolean result = false;
        if (TextUtils.isEmpty(orderNewTotal.getText().toString().trim())) {
            ToastUtil.showMessage(activity, "金额不能为空!");
        } else if (orderNewTotal.getText().toString().equals("'")) {
            showCenterToast("金额内容不符合规范");
        } else if (orderNewTotal.getText().toString().indexOf("'") != -1) {
            showCenterToast("金额内容不符合规范！");
        } else if (orderNewTotal.getText().toString().equals(".")) {
            showCenterToast("金额内容不符合规范！");
        } else {
            result = true;
        }

        return result;
    }

    private void saveChangePrice() {
        showLoadingDialog();
        ModifyPriceDetailInfo info = new ModifyPriceDetailInfo();
        // The difference label, not the typed total, becomes the adjusted price.
        info.adjust_price = orderChangeTotal.getText().toString();
        config.updateShopPrice("", tradeId, info, new JalvadorAsyncResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                dismissLoadingDialog();
                // A null or blank errerMsg on the handler counts as success: the response json is
                // logged and the screen closes. Otherwise the message is toasted and the screen
                // stays open for another try.
                if (errerMsg == null || errerMsg.trim().equals("")) {
                    LeeLogUtil.i("BaseActivity", "改变价格的为：" + json);
                    finish();
                } else {
                    ToastUtil.showMessage(NewOrderChangePriceActivity.this, errerMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On failure only the loading dialog is closed; the screen and the typed value
                // stay.
                dismissLoadingDialog();
            }
        });
    }
}
