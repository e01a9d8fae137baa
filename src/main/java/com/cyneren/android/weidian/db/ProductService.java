/*
 * Stores distinct record strings in SP_TABLE with the millisecond time they were first added, and
 * offers insert, substring search and clear-all. The database and cursor live in fields shared by
 * all methods, which close() releases.
 */
package com.cyneren.android.weidian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class ProductService {
	private Context context;
	private JalvadorSqliteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues values;

	public ProductService(Context context) {
		dbHelper = new JalvadorSqliteHelper(context);
	}

	public void insertProduct(String content) {
		db = dbHelper.getWritableDatabase();
		// Duplicates are skipped by the NOT EXISTS check on recordcontent. The timestamp from new
		// Date().getTime() is concatenated into the SQL as a number literal rather than bound.
		String sql = "insert into " + JalvadorSqliteHelper.TABLE_NAME + " (recordcontent,timestamp) select ?,"
				+ new Date().getTime() + " where not exists (select * from "
				+ JalvadorSqliteHelper.TABLE_NAME + " where recordcontent=?)";
		db.execSQL(sql, new Object[] { content, content });
	}

	public int deleteProduct() {
		db = dbHelper.getWritableDatabase();
		int result = db.delete(JalvadorSqliteHelper.TABLE_NAME, null, null);
		close();
		return result;
	}

	

	/**
	 * 以往的搜索历史
	 */
	public ArrayList<String> getSearchProducts(String constant) {
		db = dbHelper.getReadableDatabase();
		ArrayList<String> contents = new ArrayList<String>();
		String arg = " where recordcontent" + " like ?";
		String sql = "select * from " + JalvadorSqliteHelper.TABLE_NAME;
		String[] selectionArgs = null;
		if (constant != null && !constant.trim().equals("")) {
			sql += arg;
			selectionArgs = new String[] { "%" + constant + "%" };
		}
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.moveToFirst();
		// Only recordcontent is read; the timestamp column is fetched by select * but not
		// returned. With zero rows the loop never runs.
		for (int i = 0; i < cursor.getCount(); i++) {
			String content = cursor.getString(cursor.getColumnIndex("recordcontent"));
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
