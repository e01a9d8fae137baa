/*
 * Keeps a list of distinct numbers in M_TABLE with the time each was first stored, and lets
 * callers search, list or clear it. Each data method opens its database through the helper into a
 * shared field. deleteProduct and getSearchNumber end by calling close().
 */
package com.cyneren.android.weidian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class MobileService {
	private Context context;
	private JalvadorSqliteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues values;

	public MobileService(Context context) {
		dbHelper = new JalvadorSqliteHelper(context);
	}

	public void insertMobile(String number) {
		db = dbHelper.getWritableDatabase();
		// The INSERT ... SELECT adds a row only when no row already has this v_number, so
		// inserting "123" twice leaves one row whose timestamp comes from the first call. The
		// current time in milliseconds is written into the SQL text, while the number is bound
		// twice as a parameter.
		String sql = "insert into " + JalvadorSqliteHelper.TABLE_M_NAME + " (v_number,timestamp) select ?,"
				+ new Date().getTime() + " where not exists (select * from "
				+ JalvadorSqliteHelper.TABLE_M_NAME + " where v_number=?)";
		db.execSQL(sql, new Object[] { number, number });
	}

	public int deleteProduct() {
		db = dbHelper.getWritableDatabase();
		int result = db.delete(JalvadorSqliteHelper.TABLE_M_NAME, null, null);
		close();
		return result;
	}

	

	/**
	 * 以往的搜索历史
	 */
	public ArrayList<String> getSearchNumber(String number) {
		db = dbHelper.getReadableDatabase();
		ArrayList<String> contents = new ArrayList<String>();
		String arg = " where v_number" + " like ?";
		String sql = "select * from " + JalvadorSqliteHelper.TABLE_M_NAME;
		String[] selectionArgs = null;
		if (number != null && !number.trim().equals("")) {
			sql += arg;
			selectionArgs = new String[] { "%" + number + "%" };
		}
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			String content = cursor.getString(cursor.getColumnIndex("v_number"));
			contents.add(content);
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
