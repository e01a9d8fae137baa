/*
 * Creates the shared SQLite file and its five tables, and holds the table names that the service
 * classes build their SQL from. When the file is first created, onCreate makes each table. It then
 * seeds C_TABLE and B_TABLE with fixed rows through two compiled insert statements, each inside
 * its own transaction.
 */
package com.cyneren.android.weidian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class JalvadorSqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "youliang.db";
	public static final String TABLE_NAME = "SP_TABLE";
	public static final String TABLE_M_NAME = "M_TABLE";
	public static final String TABLE_B_NAME = "B_TABLE";
	public static final String TABLE_C_NAME = "C_TABLE";
	public static final String TABLE_O_NAME = "O_TABLE";
	/**
	 * Passed to SQLiteOpenHelper. A database already on disk at this version skips onCreate, so
	 * changes to the seed rows reach only fresh installs.
	 */
	private static final int version = 1;
	private Context context;
	private static final String CREATE_SP_SQL = "create table " + TABLE_NAME
			+ " (recordcontent varchar(255),timestamp long)";
	private static final String CREATE_COMPANY_SQL = "create table "+TABLE_C_NAME+" (c_name varchar(255))";
	private static final String CREATE_PHONE_SQL = "create table "+TABLE_M_NAME+" (v_number varchar(255),timestamp long)";
	private static final String CREATE_BANK_SQL = "create table "+TABLE_B_NAME+" (b_id varchar(255),b_name varchar(255),b_icon int)";
	private static final String CREATE_ORDER_SQL = "create table "+TABLE_O_NAME+" (o_name varchar(255))";
	private static final String INSERT_SQL = "insert into "+TABLE_C_NAME+" (c_name)values(?)";
	/**
	 * There are three placeholders, but onCreate binds only the first two, so b_icon is stored as
	 * NULL in every seeded row.
	 */
	private static final String INSERT_B_SQL = "insert into "+TABLE_B_NAME+" (b_id,b_name,b_icon) values (?,?,?)";
	
	public JalvadorSqliteHelper(Context context) {
		super(context, DB_NAME, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SP_SQL);
		db.execSQL(CREATE_PHONE_SQL);
		db.execSQL(CREATE_COMPANY_SQL);
		db.execSQL(CREATE_BANK_SQL);
		db.execSQL(CREATE_ORDER_SQL);
		
		// One statement is reused for all five rows, and rebinding index 1 replaces the previous
		// value before each executeInsert.
		SQLiteStatement stmt = db.compileStatement(INSERT_SQL);
		db.beginTransaction();
		stmt.bindString(1, "顺丰");
		stmt.executeInsert();
		stmt.bindString(1, "中通");
		stmt.executeInsert();
		stmt.bindString(1, "申通");
		stmt.executeInsert();
		stmt.bindString(1, "韵达");
		stmt.executeInsert();
		stmt.bindString(1, "圆通");
		stmt.executeInsert();
		// Marking the transaction successful before endTransaction commits the inserts; without
		// it, endTransaction rolls them back.
		db.setTransactionSuccessful();
		db.endTransaction();
		
		// Each row binds b_id first and b_name second. Bindings persist between executions, so
		// both indexes are rebound for every row.
		SQLiteStatement stmts = db.compileStatement(INSERT_B_SQL);
		db.beginTransaction();
		stmts.bindString(1, "中国工商银行");
		stmts.bindString(2, "ICBC");
		stmts.executeInsert();
		stmts.bindString(1, "招商银行");
		stmts.bindString(2, "CMB");
		stmts.executeInsert();
		stmts.bindString(1, "中国建设银行");
		stmts.bindString(2, "CCB");
		stmts.executeInsert();
		stmts.bindString(1, "中国银行");
		stmts.bindString(2, "BOC");
		stmts.executeInsert();
		stmts.bindString(1, "中国农业银行");
		stmts.bindString(2, "ABC");
		stmts.executeInsert();
		stmts.bindString(1, "交通银行");
		stmts.bindString(2, "BOCOM");
		stmts.executeInsert();
		stmts.bindString(1, "浦发银行");
		stmts.bindString(2, "SPDB");
		stmts.executeInsert();
		stmts.bindString(1, "中国农业银行");
		stmts.bindString(2, "CGB");
		stmts.executeInsert();
		stmts.bindString(1, "中信银行");
		stmts.bindString(2, "CNCB");
		stmts.executeInsert();
		stmts.bindString(1, "中国光大银行");
		stmts.bindString(2, "CEB");
		stmts.executeInsert();
		stmts.bindString(1, "兴业银行");
		stmts.bindString(2, "CIB");
		stmts.executeInsert();
		stmts.bindString(1, "平安银行");
		stmts.bindString(2, "PAB");
		stmts.executeInsert();
		stmts.bindString(1, "中国民生银行");
		stmts.bindString(2, "CMBC");
		stmts.executeInsert();
		stmts.bindString(1, "杭州银行");
		stmts.bindString(2, "HCCB");
		stmts.executeInsert();
		stmts.bindString(1, "上海银行");
		stmts.bindString(2, "BOS");
		stmts.executeInsert();
		stmts.bindString(1, "宁波银行");
		stmts.bindString(2, "NBCB");
		stmts.executeInsert();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
