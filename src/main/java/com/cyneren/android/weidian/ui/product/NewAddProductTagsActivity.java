/*
 * Lets the user build a product's tag list and returns it to the caller. Tags received under
 * "tags" are shown as removable chips in mProductTagsView. product_tag_arr is kept in step with
 * the chips: addTagView appends to both, and each chip's delete icon removes the chip and calls
 * delTag. New tags come either from the text field or from tapping a suggestion in the list that
 * getTags fills from the server. Both paths reject blank names and names already present. Save
 * returns product_tag_arr under "backTagArray".
 */
package com.cyneren.android.weidian.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.req.GetShopTagReq;
import com.cyneren.android.weidian.req.info.ProductTagArrayInfo;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.widget.LeeToolsClearEditText;
import com.cyneren.android.weidian.widget.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建商品-添加商品标签
 */

public class NewAddProductTagsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private LinearLayout mProductTagsView;//装多个新的view
    private Button btnCancel, btnSave;
    LeeToolsClearEditText addTags;
    TextView add;
    /**
     * The authoritative tag list returned on save; each chip's delete handler removes its entry
     * here by name.
     */
    public ArrayList<ProductTagArrayInfo> product_tag_arr = new ArrayList<ProductTagArrayInfo>(); //保存商品标签

    private ProductTagsItemAdapter adapter;
    private XListView mListView;
    /**
     * Suggestions shown by mListView; getTags appends to it and onItemClick reads from it.
     */
    private ArrayList<ShopTagInfo> listItems = new ArrayList<ShopTagInfo>();
    private String shopId="";

    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_addproducttags);

        product_tag_arr = (ArrayList<ProductTagArrayInfo>) getIntent().getSerializableExtra("tags");
        // The user id is passed as the shop id in getTags.
        shopId = preferenceUtil.getUserId();

    }

    @Override
    protected void findViews() {
        mListView = (XListView) findViewById(R.id.xlistview);
        adapter = new ProductTagsItemAdapter(this, listItems);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        addTags = (LeeToolsClearEditText) findViewById(R.id.addTags);
        add = (TextView) findViewById(R.id.add);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText("保存");
        btnCancel.setVisibility(View.VISIBLE);
        mProductTagsView = (LinearLayout) findViewById(R.id.linearLayout_tagsContainer);

        // A missing "tags" extra is replaced with an empty list, so the add, duplicate-check and
        // delete code can use the list without null checks.
        if (product_tag_arr == null) {
            product_tag_arr = new ArrayList<ProductTagArrayInfo>();
        }

        if (product_tag_arr != null && product_tag_arr.size() > 0) {
            for (int i = 0; i < product_tag_arr.size(); i++) {
                // initTagView only creates a chip and does not append to the list, because these
                // entries are already in product_tag_arr.
                initTagView(product_tag_arr.get(i));
            }
        }
    }


    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        add.setOnClickListener(this);

    }

    @Override
    protected void logic() {
        getTags();

    }

    @Override
    protected String initTitleText() {
        return "标签";
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            onBackPressed();

        } else if (v == btnSave) {
            if (checkInfo()) {
                Intent mIntent = new Intent();
                // The result intent carries product_tag_arr under "backTagArray" together with
                // RESULT_OK.
                Intent intent = new Intent(NewAddProductTagsActivity.this, NewAddProductTagsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("backTagArray", product_tag_arr);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                this.finish();
            }

        }else if (v == add) {
            // The text is trimmed before the blank check, the duplicate check and storage, so "
            // sale " is handled as "sale".
            if (TextUtils.isEmpty(addTags.getText().toString().trim())){
                ToastUtil.showMessage(activity, "内容不能为空");
            }else{
                //遍历加入标签是否重复
                if(product_tag_arr.size()>0){
                    for (int i = 0; i<product_tag_arr.size();i++){
                        // Exact, case-sensitive match against existing names; a match shows a
                        // toast and returns before anything is added.
                        if(product_tag_arr.get(i).name.equals(addTags.getText().toString().trim()))
                        {
                            ToastUtil.showMessage(activity, "请勿重复填写相同标签");
                            return;
                        }
                    }
                }
                ProductTagArrayInfo tagInfo = new ProductTagArrayInfo();
                tagInfo.name = addTags.getText().toString().trim();
                addTagView(tagInfo);
            }
        }
    }

    private boolean checkInfo() {
        boolean flagB = true;
        return flagB;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //初始化标签,用于从新商品跳过来时有标签的数据
    protected void initTagView(final ProductTagArrayInfo tagInfo) {
        final View tagItemView = LayoutInflater.from(this).inflate(R.layout.new_layout_tag_item, null);
        //设置条目间的间距
        LinearLayout.LayoutParams thumbnailLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are given in pixels: 20 on the left and right, none on top and bottom.
        thumbnailLp.setMargins((20), (0), (20), (0));
        tagItemView.setLayoutParams(thumbnailLp);

        final TextView editOption1 = (TextView) tagItemView.findViewById(R.id.editOption1);
        editOption1.setText(tagInfo.name);
        ImageView delete = (ImageView) tagItemView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductTagsView.removeView(tagItemView);
                // Removal is by name, which is enough because the add paths refuse duplicate
                // names.
                delTag(tagInfo.name);
            }
        });
        mProductTagsView.addView(tagItemView);
    }

    /**
     * 添加标签的Itemview
     *
     * @param tagInfo 要添加的标签
     */
    protected void addTagView(final ProductTagArrayInfo tagInfo) {
        final View tagItemView = LayoutInflater.from(this).inflate(R.layout.new_layout_tag_item, null);

        final TextView editOption1 = (TextView) tagItemView.findViewById(R.id.editOption1);
        editOption1.setText(tagInfo.name);
        ImageView delete = (ImageView) tagItemView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductTagsView.removeView(tagItemView);
                delTag(tagInfo.name);
            }
        });
        mProductTagsView.addView(tagItemView);
        // Appending after the chip keeps the list order the same as the chip order for newly added
        // tags.
        product_tag_arr.add(tagInfo);

    }

    protected void delTag(String name) {
        int tempI = -1;
        LeeLogUtil.i("BaseActivity", "点击删除的名称：" + name);
        // Scans the whole list and keeps the last matching index, so only one entry is removed
        // even if the incoming list held duplicates.
        for (int i = 0; i < product_tag_arr.size(); i++) {
            if (product_tag_arr.get(i).name.equals(name)) {
                tempI = i;
            }
        }
        if (tempI != -1) {
            LeeLogUtil.i("BaseActivity", "查询删除后的名称：" + product_tag_arr.get(tempI).name);
            product_tag_arr.remove(tempI);
        }

    }

    //获取自定义商品标签
    void getTags() {
        GetShopTagReq req = new GetShopTagReq();
        // Sets top_n to 20 on the request sent with the shop id.
        req.setTop_n(20);
        config.getShopTag("", shopId, req, new JalvadorAsyncResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The json string read below is the handler's field, which is filled by this super
                // call.
                super.onSuccess(statusCode, headers, responseBody);
                LeeLogUtil.i("BaseActivity", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a status of "success" appends suggestions; any other status, or a
                    // JSONException, leaves listItems and the list view unchanged.
                    if (jsonObject.optString("status").equals("success")) {
                        ProductTagsItem productTagsItem = gson.fromJson(json, ProductTagsItem.class);
                        // Appends the parsed data to the list the adapter was built on, then
                        // notifies it so the new rows are drawn.
                        listItems.addAll(productTagsItem.data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one to index listItems, so tapping position 1 reads
        // listItems[0]. The same blank and duplicate checks as the text path follow.
        if (TextUtils.isEmpty(listItems.get(position - 1).name)) {
            ToastUtil.showMessage(activity, "内容不能为空");
        } else {
            //遍历加入标签是否重复
            if(product_tag_arr.size()>0){
                for (int i = 0; i<product_tag_arr.size();i++){
                    if(product_tag_arr.get(i).name.equals(listItems.get(position - 1).name))
                    {
                        ToastUtil.showMessage(activity, "请勿重复填写相同标签");
                        return;
                    }
                }
            }

            ProductTagArrayInfo tagInfo = new ProductTagArrayInfo();
            tagInfo.name = listItems.get(position-1).name;
            addTagView(tagInfo);
        }
    }
}
