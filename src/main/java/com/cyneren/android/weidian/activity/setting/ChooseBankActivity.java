/*
 * Lets the user pick a bank name from a list and returns it to the caller. Names are loaded from
 * BankService and each gets a sort letter from the first letter of its pinyin, or "#" when that is
 * not A–Z. The list is then sorted with PinyinComparator and shown through an adapter. A side
 * letter bar jumps to a letter's first entry, and the save button stores a typed name and merges
 * it into the sorted list. The friends list is shared by loading, adding and item clicks, so the
 * adapter's positions must keep matching it.
 */
package com.cyneren.android.weidian.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.DeliverGoodActivity;
import com.cyneren.android.weidian.adapter.PhoneBookListViewAdapter;
import com.cyneren.android.weidian.db.BankService;
import com.cyneren.android.weidian.info.index.DevileryInfo;
import com.cyneren.android.weidian.widget.CharacterParser;
import com.cyneren.android.weidian.widget.PinyinComparator;
import com.cyneren.android.weidian.widget.SideBar;

import java.util.Collections;
import java.util.List;

public class ChooseBankActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private BankService dService;
	private EditText editTextCompany;
	private Button btnSave;
	private ImageButton btnBack;
	/**
	 * 银行显示列表
	 */
	private ListView listView;
	/**
	 * 银行数据集合
	 */
	private List<DevileryInfo> friends;
	/**
	 * 汉字转拼音类
	 */
	private CharacterParser characterParser;
	/**
	 * 银行列表适配器
	 */
	private PhoneBookListViewAdapter adapter;
	/**
	 * 侧边导航栏
	 */
	private SideBar sideBar;
	private TextView textViewTitle;
	/**
	 * A,B,C...显示
	 */
	private TextView dialog_TextView;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		dService = new BankService(this);
		
		// The order matters: setData uses sideBar and, through filledData, listView, so initView
		// must run first or those fields are still null.
		initView();						//初始化组件
		setData();						//设置显示的数据
		setListeners();					//设置监听器
	}
	
	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText("选择银行");
		listView = (ListView) findViewById(R.id.listview);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		dialog_TextView = (TextView) findViewById(R.id.tv_dialog);
		btnSave = (Button)findViewById(R.id.btn_insert);
		btnSave.setOnClickListener(this);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		editTextCompany = (EditText)findViewById(R.id.editText_companyName);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 为ListView设置数据
	 */
	private void setData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog_TextView);
		// The loaded list is kept in friends and sorted in place by filledData, so later list
		// positions refer to this same object.
		friends = dService.getCompanys("");
		filledData();
	}

	/**
	 * 为控件设置监听器
	 */
	private void setListeners() {
		sideBar.setOnTouchingLetterChangedListener(mOnTouchingLetterChangedListener);
		
	}

	/**
	 * Maps the touched letter to the adapter's first position for that section; -1 means no entry
	 * has that letter and the list stays where it is.
	 */
	SideBar.OnTouchingLetterChangedListener mOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	};

	/**
	 * Takes the first pinyin character, upper-cased, as the sort letter. For example, a name whose
	 * pinyin starts with "zhaoshang" gets "Z", and a name starting with a digit gets "#". The list
	 * is then sorted and bound to a new adapter.
	 */
	private void filledData() {
		for (int i = 0; i < friends.size(); i++) {	
			DevileryInfo mFriend = friends.get(i);
			String name = mFriend.name;
			String pinyin = characterParser.getSelling(name);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				mFriend.setSortLetters(sortString.toUpperCase());
			} else {
				mFriend.setSortLetters("#");
			}
		}
		Collections.sort(friends, pinyinComparator);
		adapter = new PhoneBookListViewAdapter(this, friends);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v==btnSave){
			String company = editTextCompany.getText().toString();
			// Blank or whitespace-only input is ignored, but a name that passes is stored and
			// shown without trimming.
			if(company!=null&&!company.trim().equals("")){
				// The name is saved to BankService and then added to the in-memory list with the
				// same sort-letter rule as filledData, so the list updates without reloading.
				dService.insertCompany(company);
				editTextCompany.setText("");
				DevileryInfo friend = new DevileryInfo();
				friend.name = company;
				String pinyin = characterParser.getSelling(friend.name);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					friend.setSortLetters(sortString.toUpperCase());
				} else {
					friend.setSortLetters("#");
				}
				friends.add(friend);
				// Re-sorting before updating the adapter keeps section positions and the indexes
				// used by onItemClick in line with friends.
				Collections.sort(friends, pinyinComparator);
				adapter.updateListView(friends);
			}
		}else if(v==btnBack){
			finish();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(ChooseBankActivity.this,DeliverGoodActivity.class);
		// The position indexes friends directly. This works because the adapter was built from,
		// and is updated with, this same sorted list. The caller reads the chosen name from the
		// "COMPANY" extra.
		intent.putExtra("COMPANY",friends.get(position).name);
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
