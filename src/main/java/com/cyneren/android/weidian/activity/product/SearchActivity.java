/*
 * Searches either products or member phone numbers, depending on the TAG extra, using local
 * services. Every text change re-queries the service and replaces the list contents. The button's
 * tag tracks whether the box is empty: "1" means it finishes the screen, "2" means it submits.
 * Submitting saves a non-blank term through the service's insert method, then opens
 * SearchResultActivity with the term and the mode and finishes. Tapping a list row does the same
 * without saving.
 */
package com.cyneren.android.weidian.activity.product;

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
import com.cyneren.android.weidian.db.MobileService;
import com.cyneren.android.weidian.db.ProductService;

import java.util.ArrayList;

/**
 * 搜索  商品 、 用户
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private EditText editTextSearch;
    
    private TextView textViewCancel;
    
    private ProductService pService;
    
    private ListView listViewSearch;
    
    private ArrayList<String> results = new ArrayList<String>();
    
    private SearchAdapter searchAdapter;
    
    /**
     * Holds the mode, "PRODUCT" or "MOBILE", compared case-insensitively. Only the matching
     * service is created, and any other value leaves both services null and every mode branch
     * skipped.
     */
    private String TAG_WHERE;
    
    private MobileService mService;
    
    @Override
    protected void initContext()
    {
        setContentView(R.layout.search_product);
        // The caller must supply TAG, because findViews and the listeners branch on it.
        TAG_WHERE = getIntent().getStringExtra("TAG");
        if (TAG_WHERE.equalsIgnoreCase("PRODUCT"))
        {
            pService = new ProductService(this);
        }
        else if (TAG_WHERE.equalsIgnoreCase("MOBILE"))
        {
            mService = new MobileService(this);
        }
    }
    
    @Override
    protected void findViews()
    {
        editTextSearch = (EditText)findViewById(R.id.editText_search);
        textViewCancel = (TextView)findViewById(R.id.textViewCancel);
        listViewSearch = (ListView)findViewById(R.id.listView_search);
        
        // Tag "1" is the cancel state, matching the initially empty box; afterTextChanged switches
        // it to "2" once text is entered.
        textViewCancel.setTag("1");
        
        searchAdapter = new SearchAdapter(SearchActivity.this, results);
        listViewSearch.setAdapter(searchAdapter);
        if (TAG_WHERE.equalsIgnoreCase("PRODUCT"))
        {
            // An empty keyword fills the list before the user types anything.
            searchAdapter.add(pService.getSearchProducts(""));
            editTextSearch.setHint("请输入商品名称");
        }
        else if (TAG_WHERE.equalsIgnoreCase("MOBILE"))
        {
            searchAdapter.add(mService.getSearchNumber(""));
            editTextSearch.setHint("输入会员手机号");
        }
        editTextSearch.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Whitespace-only input counts as empty, so the button stays in the cancel state.
                if (s.toString().trim().equals(""))
                {
                    textViewCancel.setText("取消");
                    textViewCancel.setTag("1");
                }
                else
                {
                    textViewCancel.setText("搜索");
                    textViewCancel.setTag("2");
                }
                
                // 商品关键字搜索
                if (editTextSearch.getText().toString().equals("'"))
                {
                    showCenterToast("搜索内容不符合规范");
                }
                else if (editTextSearch.getText().toString().indexOf("'") != -1)
                {
                    showCenterToast("搜索内容不符合规范！");
                }
                else
                {
                    if (TAG_WHERE.equalsIgnoreCase("PRODUCT"))
                    {
                        // The keyword is trimmed before querying, so " tea " looks up "tea"; set
                        // replaces the list contents rather than appending to them.
                        searchAdapter.set(pService.getSearchProducts(s.toString().trim()));
                    }
                    else if (TAG_WHERE.equalsIgnoreCase("MOBILE"))
                    {
                        searchAdapter.set(mService.getSearchNumber(s.toString().trim()));
                    }
                }
            }
        });
    }
    
    @Override
    protected void setListeners()
    {
        textViewCancel.setOnClickListener(this);
        listViewSearch.setOnItemClickListener(this);
    }
    
    @Override
    protected void logic()
    {
    
    }
    
    @Override
    protected String initTitleText()
    {
        return null;
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == textViewCancel)
        {
            // The tag was set as a String in findViews and afterTextChanged, so the cast holds.
            String tag = (String)textViewCancel.getTag();
            if (tag.equals("1"))
            {
                this.finish();
            }
            else if (tag.equals("2"))
            {
                if (editTextSearch.getText().toString().equals("'"))
                {
                    showCenterToast("搜索内容不符合规范");
                }
                else if (editTextSearch.getText().toString().indexOf("'") != -1)
                {
                    showCenterToast("搜索内容不符合规范！");
                }
                else
                {
                    String ediString = editTextSearch.getText().toString();
                    // Only non-blank terms are stored, and they are stored untrimmed.
                    if (ediString != null && !ediString.trim().equals(""))
                    {
                        
                        if (TAG_WHERE.equalsIgnoreCase("PRODUCT"))
                        {
                            pService.insertProduct(ediString);
                        }
                        else if (TAG_WHERE.equalsIgnoreCase("MOBILE"))
                        {
                            mService.insertMobile(ediString);
                        }
                    }
                    // The untrimmed text is passed on as the result condition.
                    toSearchResult(ediString);
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Picking a row skips the insert, so an existing entry is not stored again.
        toSearchResult((String)searchAdapter.getItem(position));
    }
    
    public void toSearchResult(String content)
    {
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("CONDITION", content);
        intent.putExtra("TAG", TAG_WHERE);
        this.startActivity(intent);
        // Finishing after the start means going back from the results skips this screen.
        this.finish();
    }
    
}
