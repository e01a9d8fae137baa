/*
 * Lets the user pick a delivery company from names stored through DevileryService, listed in
 * pinyin order with a side letter bar for jumping. A typed name can be saved, which stores it and
 * merges it into the sorted list in place. Tapping a row returns that company's name as the
 * COMPANY extra with RESULT_OK and closes the screen. The back button closes it without setting a
 * result.
 */
package com.cyneren.android.weidian.activity;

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
import com.cyneren.android.weidian.db.DevileryService;
import com.cyneren.android.weidian.info.index.DevileryInfo;
import com.cyneren.android.weidian.widget.CharacterParser;
import com.cyneren.android.weidian.widget.PinyinComparator;
import com.cyneren.android.weidian.widget.SideBar;

import java.util.Collections;
import java.util.List;

public class PhoneBookActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	private List<DevileryInfo> friends;

	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	private PhoneBookListViewAdapter adapter;
	private ListView listView;
	private SideBar sideBar;
	private TextView dialog_TextView;
	private DevileryService dService;
	private TextView textViewTitle;
	private EditText editTextCompany;
	private Button btnSave;
	private ImageButton btnBack;
	private boolean isFromBank = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact1);
		dService = new DevileryService(this);
		isFromBank = getIntent().getBooleanExtra("FROMWHERE", false);
		// initView must run before setData, which needs the side bar and list view, and setData
		// creates the adapter that the letter listener relies on.
		initView();
		setData();

		setListeners();
	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText("选择物流");
		listView = (ListView) findViewById(R.id.listview);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		dialog_TextView = (TextView) findViewById(R.id.tv_dialog);
		btnSave = (Button) findViewById(R.id.btn_insert);
		btnSave.setOnClickListener(this);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		editTextCompany = (EditText) findViewById(R.id.editText_companyName);
		
		listView.setOnItemClickListener(this);
	}

	private void setData() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog_TextView);

		friends = dService.getCompanys("");
		// 根据a-z进行排序源数据
		filledData();

	}

	private void setListeners() {
		sideBar.setOnTouchingLetterChangedListener(mOnTouchingLetterChangedListener);
	}

	/*
	 * 为ListView填充数据
	 */
	private void filledData() {
		for (int i = 0; i < friends.size(); i++) {
			DevileryInfo mFriend = friends.get(i);
			String name = mFriend.name;
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(name);
			// Each entry is keyed by the first letter of its pinyin, so a name whose pinyin starts
			// with shun gets S, while any first character outside A to Z gets #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mFriend.setSortLetters(sortString.toUpperCase());
			} else {
				mFriend.setSortLetters("#");
			}

		}

		// 根据a-z进行排序
		Collections.sort(friends, pinyinComparator);
		adapter = new PhoneBookListViewAdapter(this, friends);
		listView.setAdapter(adapter);
	}

	SideBar.OnTouchingLetterChangedListener mOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			// The adapter returns -1 when no entry carries the touched letter, and the list then
			// stays where it is.
			if (position != -1) {
				listView.setSelection(position);
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == btnSave) {
			String company = editTextCompany.getText().toString();
			// Blank input is ignored. Otherwise the name is stored and the field cleared, and the
			// new entry is keyed with the same letter rule before the list is re-sorted and the
			// adapter refreshed.
			if (company != null && !company.trim().equals("")) {
				dService.insertCompany(company);
				editTextCompany.setText("");
				DevileryInfo mFriend = new DevileryInfo();
				mFriend.name = company;
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(mFriend.name);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					mFriend.setSortLetters(sortString.toUpperCase());
				} else {
					mFriend.setSortLetters("#");
				}
				friends.add(mFriend);
				// 根据a-z进行排序
				Collections.sort(friends, pinyinComparator);
				adapter.updateListView(friends);
			}

		} else if (v == btnBack) {
			
			finish();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent manageBankIntent = new Intent(this, DeliverGoodActivity.class);
		// The tapped position indexes friends, the list kept sorted and handed to the adapter; the
		// intent only carries the result back to the caller, since setResult does not start its
		// target.
		manageBankIntent.putExtra("COMPANY", friends.get(position).name);
		setResult(RESULT_OK, manageBankIntent);
		finish();
	}
}
