/*
 * Lets the user edit a product's spec (SKU) list as a column of editable rows and returns the
 * edited list to the caller. initContext reads the incoming "skuArray" list, and findViews turns
 * each entry into a row inside mProductTagsView. The add area appends a blank row, and each row's
 * delete icon removes that row. Save first checks that every row has a model and a price, then
 * rebuilds SkuArrayInfo objects from the row text and returns them as the result under
 * "backSkuArray". After the first render the rows, not skuArrayInfos, hold the current data.
 */
package com.cyneren.android.weidian.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.req.info.SkuArrayInfo;
import com.cyneren.android.weidian.util.ToastUtil;

import java.util.ArrayList;

/**
 * 新建商品-添加商品规格
 */

public class NewAddProductSpecActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds one inflated new_layout_sku_item_edit row per spec; saveSku and checkInfo read its
	 * children in display order.
	 */
	private LinearLayout mProductTagsView;//装多个新的view
	private Button btnCancel, btnSave;

	/**
	 * The initial empty list is replaced in initContext by the intent extra, which is null when
	 * the caller sent no "skuArray".
	 */
	private ArrayList<SkuArrayInfo> skuArrayInfos = new ArrayList<SkuArrayInfo>();
	/**
	 * Filled by saveSku from the row fields and sent back as the result.
	 */
	private ArrayList<SkuArrayInfo> tempskuArrayInfos = new ArrayList<SkuArrayInfo>();
    /**
     * Tapping this area appends a blank spec row.
     */
    RelativeLayout productSpecAdd;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_addproductspec);
		
		// Unchecked cast; a missing extra leaves null, and findViews then shows no rows.
		skuArrayInfos = (ArrayList<SkuArrayInfo>) getIntent().getSerializableExtra("skuArray");
	}

	@Override
	protected void findViews() {
		productSpecAdd = (RelativeLayout) findViewById(R.id.productSpecAdd);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnCancel.setVisibility(View.VISIBLE);
        mProductTagsView = (LinearLayout) findViewById(R.id.linearLayout_skuContains);
        
        // Depends on initContext having already set skuArrayInfos, because each entry becomes one
        // pre-filled row.
        if(skuArrayInfos!=null && skuArrayInfos.size()>0){
        	for (int i = 0; i < skuArrayInfos.size(); i++) {
        		initTagView(skuArrayInfos.get(i));
			}
	     }
		
	}

	
	 //初始化规格,用于从新商品跳过来时有规格的数据
		 private void initTagView(SkuArrayInfo skuArrayInfo) {
			 final View skuItemView = LayoutInflater.from(this).inflate(R.layout.new_layout_sku_item_edit,null);
			    ImageView imageView_skuDelete=(ImageView)skuItemView.findViewById(R.id.imageView_skuDelete);
		        final EditText editOption1=(EditText)skuItemView.findViewById(R.id.editOption1);
		        final EditText editPrice=(EditText)skuItemView.findViewById(R.id.editPrice);
		        final EditText editQuantity=(EditText)skuItemView.findViewById(R.id.editQuantity);
		        
		        imageView_skuDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Only the view is removed; no list needs updating because saving reads
						 // whatever rows remain.
						 mProductTagsView.removeView(skuItemView);
					}
				});
		        
		/*      从新商品跳到规格添加时有规格的数据item       */
		         if(skuArrayInfo!=null){
			          if(!TextUtils.isEmpty(skuArrayInfo.option1)){
				            editOption1.setText(skuArrayInfo.option1);
				        }
			          if(!TextUtils.isEmpty(skuArrayInfo.price)){
		                  editPrice.setText(String.valueOf(skuArrayInfo.price));
			          }
			          // Quantity is shown only for limited stock (quantity_setting 1). For
			          // unlimited stock the field stays empty, and saveSku reads that back as 0,
			          // so the setting survives a round trip.
			          if(skuArrayInfo.quantity_setting==1){
				        	editQuantity.setText(skuArrayInfo.quantity+"");
			           }
	            }
		        
		        
		        mProductTagsView.addView(skuItemView);

				
			}
		 
		 
	    /**
		 * 添加Sku的Itemview
		 * @param skuInfo 用于填充条目的规格数据，可为null
		 */
		 protected void addSkuView(SkuArrayInfo skuInfo) {
		        final View skuItemView = LayoutInflater.from(this).inflate(R.layout.new_layout_sku_item_edit,null);
			    ImageView imageView_skuDelete=(ImageView)skuItemView.findViewById(R.id.imageView_skuDelete);
		        final EditText editOption1=(EditText)skuItemView.findViewById(R.id.editOption1);
		        final EditText editPrice=(EditText)skuItemView.findViewById(R.id.editPrice);
		        final EditText editQuantity=(EditText)skuItemView.findViewById(R.id.editQuantity);
		        
		        imageView_skuDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 mProductTagsView.removeView(skuItemView);
					}
				});
		        
		/*      从新商品跳到规格添加时有规格的数据item       */
		         if(skuInfo!=null){
			          if(!TextUtils.isEmpty(skuInfo.option1)){
				            editOption1.setText(skuInfo.option1);
				        }
			          if(!TextUtils.isEmpty(skuInfo.price)){
		                  editPrice.setText(String.valueOf(skuInfo.price));
			          }
			          if(skuInfo.quantity_setting==1){
				        	editQuantity.setText(skuInfo.quantity+"");
			           }
	            }
		        
		        
		        mProductTagsView.addView(skuItemView);
		    }

	@Override
	protected void setListeners() {
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		productSpecAdd.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "添加规格";
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			onBackPressed();
		}else if (v == productSpecAdd) {
			// Empty option1 and price make addSkuView's isEmpty checks skip filling, so the new
			// row starts blank.
			SkuArrayInfo info = new SkuArrayInfo();
			info.option1 = "";
			info.price = "";
			info.quantity_setting = 0;
			addSkuView(info);
		} else if (v == btnSave) {//Sku 保存按钮
	           // The rows are converted and returned only when every row passes; otherwise
	           // checkInfo has shown a toast and the screen stays open.
	           if(checkInfo()){
	        	     saveSku();
					Intent mIntent = new Intent();
					Intent intent = new Intent(NewAddProductSpecActivity.this,NewAddProductTagsActivity.class);
					Bundle b = new Bundle();
					// The rebuilt list is returned under the key "backSkuArray" together with
					// RESULT_OK.
					b.putSerializable("backSkuArray",tempskuArrayInfos);
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
					this.finish();
					
					
	            }
		} 
	}


    private void  saveSku(){
      // With no rows nothing is appended, so the returned list holds no new entries.
      if(mProductTagsView.getChildCount()>0){
   	   
            for (int i = 0; i < mProductTagsView.getChildCount(); i++) {
                View view = mProductTagsView.getChildAt(i);
                SkuArrayInfo skuInfo = new SkuArrayInfo();
                EditText editOption1 = (EditText)view.findViewById(R.id.editOption1);
                EditText editPrice = (EditText)view.findViewById(R.id.editPrice);
                EditText editQuantity = (EditText)view.findViewById(R.id.editQuantity);
                
                skuInfo.option1=editOption1.getText().toString();
                skuInfo.price=editPrice.getText().toString();
                // Example: a row with model "Red", price "10" and an empty quantity becomes
                // quantity_setting 0. A quantity of "5" gives quantity_setting 1 with quantity 5,
                // parsed as a whole number.
                if(TextUtils.isEmpty(editQuantity.getText().toString())){
              	  skuInfo.quantity_setting=0;  //无限量
               }else{
              	  skuInfo.quantity_setting=1;  //有限量
              	  skuInfo.quantity=Long.valueOf(editQuantity.getText().toString());
               }
               tempskuArrayInfos.add(skuInfo);
            }
            
         }

    }
  
	
	//检查数据必填项
	private boolean checkInfo(){
		// An empty container skips the loop and passes. A row missing both model and price reports
		// only the model message, because the model is checked first.
		boolean flagB = true;
		
		if(mProductTagsView.getChildCount()>0){
			for (int i = 0; i < mProductTagsView.getChildCount(); i++) {
				View view = mProductTagsView.getChildAt(i);
				EditText editOption1 = (EditText)view.findViewById(R.id.editOption1);
				EditText editPrice = (EditText)view.findViewById(R.id.editPrice);
				EditText editQuantity = (EditText)view.findViewById(R.id.editQuantity);
				
				if(TextUtils.isEmpty(editOption1.getText().toString())){
					flagB = false;
					ToastUtil.showMessage(activity, "商品型号不能为空");
					// Stops at the first failing row, so only one toast is shown per save attempt.
					break;
				}else if(TextUtils.isEmpty(editPrice.getText().toString())){
					flagB = false;
					ToastUtil.showMessage(activity, "价格不能为空");
					break;
				}else{
					continue;
				}
				
			}
		}
		return flagB;

	}

}
