/*
 * Lets the user ship the order whose ID arrives in the starting intent. Two option rows switch
 * between courier mode and no-logistics mode, and the needWuliu flag records which one is active.
 * In courier mode, the tracking number is typed or scanned through the ZXing capture screen
 * (request code 0). The carrier name is picked on PhoneBookActivity (request code 200). Both come
 * back through onActivityResult. Saving validates the two fields, then sendOrder posts a
 * SendOrderReq through config while a progress dialog is shown. A success response closes every
 * activity registered with the application.
 */
package com.cyneren.android.weidian.activity.product;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.PhoneBookActivity;
import com.cyneren.android.weidian.adapter.index.DeliveryMethodAdapter;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.SendOrderReq;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverGoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private JalvadorApplication application;
    
    private ImageButton btnBack;
    
    private Button btnSave;
    
    private DeliveryMethodAdapter adapter;
    
    private RelativeLayout layout_chooseLogistics;
    
    private ImageView imageViewScan;
    
    // 物流公司
    private TextView textViewChooseCompany;
    
    // 物流单号
    private EditText editTextNumber;
    
    private String orderNumber;
    
    private RelativeLayout layout_wuxu, layout_kuaidi;
    
    private ImageView imageView_kuaidi, imageView_wuxu;
    
    /**
     * Row labels handed to the adapter; index 0 is the courier entry, which onItemClick treats
     * specially.
     */
    private String[] method_arr = new String[] {"快递", "无需物流"};
    
    private LinearLayout layout_wuliuxinxi;
    
    /**
     * Starts true to match courier mode; the two option rows flip it, and Save only submits while
     * it is true.
     */
    private boolean needWuliu = true;
    
    @Override
    protected void initContext()
    {
        setContentView(R.layout.layout_deliever_product);
        // Kept for sendOrder, which sends it unchanged as the order identifier.
        orderNumber = this.getIntent().getStringExtra("ORDER_ID");
        application = (JalvadorApplication)getApplication();
        // Registering here lets the clearAllActivity call after a successful shipment reach this
        // screen too.
        application.addActivity(this);
        
    }
    
    @Override
    protected void findViews()
    {
        layout_wuxu = (RelativeLayout)findViewById(R.id.relativeLayout_wuxuwuliu);
        layout_kuaidi = (RelativeLayout)findViewById(R.id.relativeLayout_kuaidi);
        layout_wuliuxinxi = (LinearLayout)findViewById(R.id.linear_wuliuxinxi);
        
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnSave = (Button)findViewById(R.id.btn_save);
        btnSave.setVisibility(View.VISIBLE);
        imageViewScan = (ImageView)findViewById(R.id.image_scan);
        
        textViewChooseCompany = (TextView)findViewById(R.id.textView_chooseCompany);
        editTextNumber = (EditText)findViewById(R.id.editText_deliveryOrder);
        
        imageView_kuaidi = (ImageView)findViewById(R.id.imageView_chooseKuaidi);
        imageView_wuxu = (ImageView)findViewById(R.id.imageView_chooseWuxuwuliu);
        
        adapter = new DeliveryMethodAdapter(this, method_arr);
        layout_chooseLogistics = (RelativeLayout)findViewById(R.id.layout_chooseLogistics);
    }
    
    @Override
    protected void setListeners()
    {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        imageViewScan.setOnClickListener(this);
        layout_chooseLogistics.setOnClickListener(this);
        
        layout_wuxu.setOnClickListener(this);
        layout_kuaidi.setOnClickListener(this);
    }
    
    @Override
    protected void logic()
    {
        
    }
    
    @Override
    protected String initTitleText()
    {
        return "发货";
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == btnBack)
        {
            this.finish();
        }
        else if (v == btnSave)
        {
            // In no-logistics mode Save only shows a message and sends no request.
            if (needWuliu) {
            	String trackNumber = editTextNumber.getText().toString();
                String trackName = textViewChooseCompany.getText().toString();
                // The number is checked before the carrier, so when both are missing only the
                // number prompt appears; a whitespace-only entry counts as empty.
                if (null == trackNumber || trackNumber.trim().equals(""))
                {
                    ToastUtil.showMessage(this, "请填写物流单号");
                }
                else if (null == trackName
                	|| (trackName != null
                		&& (trackName.trim().equals("") || trackName.trim().equals("请选择物流公司"))))
                {
                    ToastUtil.showMessage(this, "请选择物流公司");
                }
                else
                {
                    sendOrder(trackNumber, trackName);
                }
            } else {
            	ToastUtil.showMessage(this, "不需要物流");
            }
        }
        else if (v == imageViewScan)
        {
            // Request code 0 routes the scanned text to the first case of onActivityResult.
            Intent scanner = new Intent(activity, CaptureActivity.class);
            // 调起扫描
            scanner.setAction("com.google.zxing.client.android.SCAN");
            this.startActivityForResult(scanner, 0);
        }
        else if (v == layout_chooseLogistics)
        {
            // Request code 200 routes the picked carrier, read from the COMPANY extra, to
            // onActivityResult.
            Intent intent = new Intent(activity, PhoneBookActivity.class);
            
            this.startActivityForResult(intent, 200);
        }
        else if (v == layout_wuxu)
        {
            // Hiding the info block does not clear the number or carrier, so switching back to
            // courier mode brings the earlier entries back.
            imageView_kuaidi.setVisibility(View.GONE);
            imageView_wuxu.setVisibility(View.VISIBLE);
            layout_wuliuxinxi.setVisibility(View.GONE);
            needWuliu = false;
        }
        else if (v == layout_kuaidi)
        {
            // Restores the courier check mark and info block, making Save validate and submit
            // again.
            imageView_kuaidi.setVisibility(View.VISIBLE);
            imageView_wuxu.setVisibility(View.GONE);
            layout_wuliuxinxi.setVisibility(View.VISIBLE);
            needWuliu = true;
        }
    }
    
    /**
     * 发货操作
     */
    private void sendOrder(String trackNumber, String trackName)
    {
        // The dialog opens before the network check, so each exit path (success, failure and
        // offline) must dismiss it.
        showProgressDialog("", this);
        SendOrderReq req = new SendOrderReq();
        // The carrier is sent as the displayed text, not as a code.
        req.setTrackCompany(trackName);
        req.setTrackNumber(trackNumber);
        if (JalvadorUtil.isNetworkAvailable(this))
        {
            config.sendOrder("", orderNumber, req, new JalvadorAsyncResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // errerMsg and json are inherited handler fields and are read only after the
                    // super call.
                    super.onSuccess(statusCode, headers, responseBody);
                    dismissProgressDialog();
                    // A non-blank errerMsg is shown as-is and the body is not parsed at all.
                    if (null != errerMsg && !errerMsg.trim().equals(""))
                    {
                        ToastUtil.showMessage(DeliverGoodActivity.this, errerMsg);
                    }
                    else
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(json);
                            // optString yields an empty string for a missing key, so status is
                            // never null. Trimming plus case-insensitive comparison means "
                            // Success " also counts as success.
                            String status = jsonObj.optString("status");
                            if (status.trim().equalsIgnoreCase("success"))
                            {
                                ToastUtil.showMessage(DeliverGoodActivity.this, "发货成功");
                                // Success closes every registered activity, this one included,
                                // rather than just finishing this screen.
                                application.clearAllActivity();
                            }
                            else
                            {
                                ToastUtil.showMessage(DeliverGoodActivity.this, "发货失败");
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed body is logged and reported as a failure. The dialog is
                            // already gone.
                            e.printStackTrace();
                            ToastUtil.showMessage(DeliverGoodActivity.this, "发货失败");
                        }
                        
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissProgressDialog();
                    // Transport failures show the throwable's own message instead of a fixed text.
                    ToastUtil.showMessage(DeliverGoodActivity.this, error.getMessage());
                }
            });
        }
        else
        {
            // When offline, no request is made; the message is shown and the dialog that was just
            // opened is closed.
            ToastUtil.showMessage(this, R.string.common_network_unavaiable);
            dismissProgressDialog();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 0:
                // A cancelled scan is ignored, and data is only read when the result is RESULT_OK.
                if (resultCode == RESULT_OK)
                {
                    String result = data.getStringExtra("SCAN_RESULT");
                    System.out.println(result);
                    // A successful scan overwrites whatever number was typed.
                    editTextNumber.setText(result);
                }
                break;
            case 200:
                if (resultCode == RESULT_OK)
                {
                    String company = data.getStringExtra("COMPANY");
                    // The picked name replaces the prompt text, which lets the Save check pass.
                    textViewChooseCompany.setText(company);
                }
                break;
            default:
                break;
        }
        // The super call runs for every request code, including unrecognised ones.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView tvName = (TextView)view.findViewById(R.id.textView_name);
        ImageView imageChoose = (ImageView)view.findViewById(R.id.imageView_choose);
        // Only position 0, the courier label, gets blue text; other positions change nothing, and
        // earlier colours are never reset.
        if (position == 0)
        {
            tvName.setTextColor(Color.BLUE);
        }
        
    }
}
