/*
 * Adds names to C_TABLE and searches them by substring, wrapping each match in a DevileryInfo
 * whose name holds the c_name value. The database and cursor are held in fields shared by all
 * methods, and close() releases whichever are set.
 */
package com.cyneren.android.weidian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyneren.android.weidian.info.index.DevileryInfo;

import java.util.ArrayList;

/**
 * Stores C_TABLE rows using only the c_name column. JalvadorSqliteHelper seeds this table with five
 * names when the database is created.
 */
public class DevileryService {
	private Context context;
	private JalvadorSqliteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues values;

	public DevileryService(Context context) {
		dbHelper = new JalvadorSqliteHelper(context);
	}

	public void insertCompany(String content) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("c_name", content);
		db.insert(JalvadorSqliteHelper.TABLE_C_NAME, null, cv);
	}

	/**
	 * With null, empty or blank input the where clause is dropped and all rows come back, seeded
	 * ones included. Otherwise LIKE with "%constant%" matches any name that contains the text
	 * anywhere.
	 */
	public ArrayList<DevileryInfo> getCompanys(String constant) {
		db = dbHelper.getReadableDatabase();
		ArrayList<DevileryInfo> contents = new ArrayList<DevileryInfo>();
		String arg = " where c_name" + " like ?";
		String sql = "select * from " + JalvadorSqliteHelper.TABLE_C_NAME;
		String[] selectionArgs = null;
		if (constant != null && !constant.trim().equals("")) {
			sql += arg;
			selectionArgs = new String[] { "%" + constant + "%" };
		}
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.moveToFirst();
		DevileryInfo info;
		// moveToFirst before the loop places the cursor on the first row. With zero rows getCount
		// is 0, so the loop body never runs and the result is an empty list.
		for (int i = 0; i < cursor.getCount(); i++) {
			info = new DevileryInfo();
			String content = cursor.getString(cursor.getColumnIndex("c_name"));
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
