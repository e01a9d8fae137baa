/*
 * Edits up to three optional extra material photos for the enterprise verification screen.
 * findViews reads the current urls from the "url" Bundle and marks the rows already filled. Each
 * row opens its own CompanyOtherPhotoN screen for result and keeps any non-empty "imgUrl"
 * returned. Both the toolbar back button and the system back key return RESULT_OK with a Bundle of
 * the same shape, so the parent screen always receives the current three values, including
 * unchanged ones.
 */
package com.cyneren.android.weidian.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;

/**
 * 企业认证--其他证明材料
 */
public class ShopEnterpriseVerifyOtherActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_front;
    private RelativeLayout layout_Reverse;
    private RelativeLayout layout_Person;

    private ImageButton btnBack;
    private ImageView imageStatus1;
    private ImageView imageStatus2;
    private ImageView imageStatus3;

    private String img1 = "";
    private String img2 = "";
    private String img3 = "";
    /**
     * These start from the parent's values and are replaced only by non-empty results, so an
     * earlier photo survives when a photo screen returns nothing.
     */
    private String photoStatus1 = "";
    private String photoStatus2 = "";
    private String photoStatus3 = "";
    /**
     * Rebuilt on every exit. findViews declares a local variable with the same name instead of
     * using this field.
     */
    private Bundle bundle;

    public static final int REQUESTCODEPHOTO1 = 1;
    public static final int REQUESTCODEPHOTO2 = 2;
    public static final int REQUESTCODEPHOTO3 = 3;


    @Override
    protected void initContext() {
        this.setContentView(R.layout.activity_shopenterpriseverifyother);
    }

    @Override
    protected void findViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        layout_front = (RelativeLayout) findViewById(R.id.layout_front);
        layout_front.setOnClickListener(this);
        layout_Reverse = (RelativeLayout) findViewById(R.id.layout_Reverse);
        layout_Reverse.setOnClickListener(this);
        layout_Person = (RelativeLayout) findViewById(R.id.layout_Person);
        layout_Person.setOnClickListener(this);

        imageStatus1 = (ImageView) findViewById(R.id.verifyFrontIV);
        imageStatus2 = (ImageView) findViewById(R.id.verifyReverseIV);
        imageStatus3 = (ImageView) findViewById(R.id.verifyPersonIV);

        Intent mIntent = getIntent();
        // The "" defaults keep each url non-null when the parent omitted a key.
        Bundle bundle = mIntent.getBundleExtra("url");
        photoStatus1 = bundle.getString("imgUrl1", "");
        photoStatus2 = bundle.getString("imgUrl2", "");
        photoStatus3 = bundle.getString("imgUrl3", "");
        LogUtil.i("BaseActivity","获取的值为："+photoStatus1+","+photoStatus2+","+photoStatus3);
        // Marks rows that already have a photo. No path resets a row to unmarked.
        if (!TextUtils.isEmpty(photoStatus1)) {
            imageStatus1.setImageResource(R.drawable.icon_withdraw_select);
        }
        if (!TextUtils.isEmpty(photoStatus2)) {
            imageStatus2.setImageResource(R.drawable.icon_withdraw_select);
        }
        if (!TextUtils.isEmpty(photoStatus3)) {
            imageStatus3.setImageResource(R.drawable.icon_withdraw_select);
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "其他证明材料";
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            // Builds the same result as onBackPressed, so both exits report the current urls.
            bundle = new Bundle();
            bundle.putString("imgUrl1", photoStatus1);
            bundle.putString("imgUrl2", photoStatus2);
            bundle.putString("imgUrl3", photoStatus3);
            Intent mIntent = new Intent();
            mIntent.putExtra("url", bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (view == layout_front) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyOtherActivity.this, CompanyOtherPhoto1Activity.class);
            // Passes the current url so the photo screen can show an existing choice.
            mIntent.putExtra("imgUrl", photoStatus1);
            startActivityForResult(mIntent, REQUESTCODEPHOTO1);
        } else if (view == layout_Reverse) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyOtherActivity.this, CompanyOtherPhoto2Activity.class);
            mIntent.putExtra("imgUrl", photoStatus2);
            startActivityForResult(mIntent, REQUESTCODEPHOTO2);
        } else if (view == layout_Person) {
            Intent mIntent = new Intent(ShopEnterpriseVerifyOtherActivity.this, CompanyOtherPhoto3Activity.class);
            mIntent.putExtra("imgUrl", photoStatus3);
            startActivityForResult(mIntent, REQUESTCODEPHOTO3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODEPHOTO1:
                // Mirrors the parent's rule: only RESULT_OK with a non-empty "imgUrl" marks the
                // row and replaces the stored url.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus1.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus1 = data.getStringExtra("imgUrl");
                }
                break;
            case REQUESTCODEPHOTO2:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus2.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus2 = data.getStringExtra("imgUrl");
                }
                break;
            case REQUESTCODEPHOTO3:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                    imageStatus3.setImageResource(R.drawable.icon_withdraw_select);
                    photoStatus3 = data.getStringExtra("imgUrl");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity ends through this finish() with RESULT_OK rather
        // than RESULT_CANCELED. This is why the parent's REQUESTCODEOTHER case always receives the
        // three values.
        bundle = new Bundle();
        bundle.putString("imgUrl1", photoStatus1);
        bundle.putString("imgUrl2", photoStatus2);
        bundle.putString("imgUrl3", photoStatus3);
        Intent mIntent = new Intent();
        mIntent.putExtra("url", bundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
