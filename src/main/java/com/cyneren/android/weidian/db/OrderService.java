/*
 * Keeps distinct strings in O_TABLE's single o_name column and offers insert, substring search and
 * clear-all. Methods share the database and cursor fields, and deleteProduct and getSearchProducts
 * call close() before returning.
 */
package com.cyneren.android.weidian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class OrderService {
	private Context context;
	private JalvadorSqliteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues values;

	public OrderService(Context context) {
		dbHelper = new JalvadorSqliteHelper(context);
	}

	public void insertProduct(String content) {
		db = dbHelper.getWritableDatabase();
		// NOT EXISTS makes a repeat insert of the same text a no-op, so o_name never holds
		// duplicates added through this method. The same value is bound to both placeholders.
		String sql = "insert into " + JalvadorSqliteHelper.TABLE_O_NAME + " (o_name) select ?"
				+ " where not exists (select * from " + JalvadorSqliteHelper.TABLE_O_NAME + " where o_name=?)";
		db.execSQL(sql, new Object[] { content, content });
	}

	/**
	 * Removes every row of TABLE_O_NAME and returns how many were deleted.
	 */
	public int deleteProduct() {
		db = dbHelper.getWritableDatabase();
		int result = db.delete(JalvadorSqliteHelper.TABLE_O_NAME, null, null);
		close();
		return result;
	}

	

	/**
	 * 以往的搜索历史
	 */
	public ArrayList<String> getSearchProducts(String constant) {
		// A blank or null constant returns every o_name; otherwise "%constant%" matches the rows
		// that contain it. No ORDER BY is given, so the list follows SQLite's row order.
		db = dbHelper.getReadableDatabase();
		ArrayList<String> contents = new ArrayList<String>();
		String arg = " where o_name" + " like ?";
		String sql = "select * from " + JalvadorSqliteHelper.TABLE_O_NAME;
		String[] selectionArgs = null;
		if (constant != null && !constant.trim().equals("")) {
			sql += arg;
			selectionArgs = new String[] { "%" + constant + "%" };
		}
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			String content = cursor.getString(cursor.getColumnIndex("o_name"));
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
