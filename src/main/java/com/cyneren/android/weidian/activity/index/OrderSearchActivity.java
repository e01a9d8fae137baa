/*
 * Lets the user search orders by typing a query, showing saved past queries from OrderService that
 * narrow as the text changes. The one button's tag holds its mode, "1" for cancel when the field
 * is blank and "2" for search otherwise, and onClick reads that tag to either close or search.
 * Text containing an apostrophe is rejected with a toast and is neither looked up nor saved. A
 * search saves the text to history, opens the result screen with it and closes this screen.
 */
package com.cyneren.android.weidian.activity.index;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.adapter.index.SearchAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.db.OrderService;

import java.util.ArrayList;

/**
 * 订单搜索主界面(即搜索历史等)
 */
public class OrderSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // data
    private ArrayList<String> results = new ArrayList<String>();

    // ui
    private EditText editTextSearch;

    private TextView textViewCancel;

    private ListView listViewSearch;

    // database
    private OrderService oService;

    // adapter
    private SearchAdapter searchAdapter;

    @Override
    protected void initContext() {
        setContentView(R.layout.search_product);
        oService = new OrderService(this);
    }

    @Override
    protected void findViews() {
        editTextSearch = (EditText) findViewById(R.id.editText_search);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        listViewSearch = (ListView) findViewById(R.id.listView_search);

        // 初始化
        textViewCancel.setTag("1");
        // 加入adapter
        searchAdapter = new SearchAdapter(this, results);
        listViewSearch.setAdapter(searchAdapter);
        
        editTextSearch.setHint("请输入订单号");

        // 读取DB
        searchAdapter.add(oService.getSearchProducts(""));

        // 监听输入框
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed text decides the mode, so a field holding just spaces keeps the
                // button on cancel.
                if (s.toString().trim().equals("")) {
                    textViewCancel.setText("取消");
                    textViewCancel.setTag("1");
                } else {
                    textViewCancel.setText("搜索");
                    textViewCancel.setTag("2");
                }
                // A lone apostrophe and one inside longer text give slightly different toasts;
                // only text with no apostrophe filters the history list, using the trimmed text.
                if (editTextSearch.getText().toString().equals("'")) {
                    showCenterToast("搜索内容不符合规范");
                } else if (editTextSearch.getText().toString().indexOf("'") == -1) {
                    searchAdapter.set(oService.getSearchProducts(s.toString().trim()));
                } else {
                    showCenterToast("搜索内容不符合规范！");
                }
            }
        });

    }

    @Override
    protected void setListeners() {
        textViewCancel.setOnClickListener(this);
        listViewSearch.setOnItemClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == textViewCancel) {
            String tag = (String) textViewCancel.getTag();
            // The tag set in afterTextChanged picks the action; "1" closes the screen without
            // searching.
            if (tag.equals("1")) {
                finish();
            } else if (tag.equals("2")) {
                if (editTextSearch.getText().toString().equals("'")) {
                    showCenterToast("搜索内容不符合规范");
                } else if (editTextSearch.getText().toString().indexOf("'") == -1) {
                    String ediString = editTextSearch.getText().toString();
                    // Only non-blank text is added to history; the untrimmed text is stored and
                    // also passed on to the results screen.
                    if (ediString != null && !ediString.trim().equals("")) {
                        oService.insertProduct(ediString);
                    }
                    toSearchResult(ediString);
                } else {
                    showCenterToast("搜索内容不符合规范！");
                }

            }
        }
    }

    // 条目点击
    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Picking a history row searches that text directly, without adding it to history again.
        toSearchResult((String) searchAdapter.getItem(position));
    }

    // 搜索结果显示
    public void toSearchResult(String str) {
        // The query travels in the "CONDITION" extra, and this screen finishes so going back from
        // the results skips it.
        Intent intent = new Intent(this, OrderSearchResultActivity.class);
        intent.putExtra("CONDITION", str);
        startActivity(intent);
        finish();
    }

}
