/*
 * Reads and writes the b_id column of the B_TABLE created by JalvadorSqliteHelper, and returns
 * matches wrapped as DevileryInfo objects with only name set. Each method gets a database from its
 * own helper and keeps it, along with the last cursor, in fields that close() releases.
 * getCompanys calls close() itself before it returns.
 */
package com.cyneren.android.weidian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyneren.android.weidian.info.index.DevileryInfo;

import java.util.ArrayList;

public class BankService {
	private Context context;
	private JalvadorSqliteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues values;

	public BankService(Context context) {
		dbHelper = new JalvadorSqliteHelper(context);
	}

	public void insertCompany(String content) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("b_id", content);
		db.insert(JalvadorSqliteHelper.TABLE_B_NAME, null, cv);
	}

	/**
	 * A null or whitespace-only constant selects every row. Otherwise the untrimmed text is
	 * wrapped as a LIKE pattern, so "ab" becomes "%ab%" and " ab" keeps its leading space.
	 */
	public ArrayList<DevileryInfo> getCompanys(String constant) {
		db = dbHelper.getReadableDatabase();
		ArrayList<DevileryInfo> contents = new ArrayList<DevileryInfo>();
		String arg = " where b_id" + " like ?";
		String sql = "select * from " + JalvadorSqliteHelper.TABLE_B_NAME;
		String[] selectionArgs = null;
		if (constant != null && !constant.trim().equals("")) {
			sql += arg;
			selectionArgs = new String[] { "%" + constant + "%" };
		}
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.moveToFirst();
		DevileryInfo info;
		for (int i = 0; i < cursor.getCount(); i++) {
			info = new DevileryInfo();
			String content = cursor.getString(cursor.getColumnIndex("b_id"));
			info.name = content;
			contents.add(info);
			cursor.moveToNext();
		}
		close();
		return contents;
	}

	public void close() {
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (values != null) {
			values.clear();
		}
	}
}
