/*
 * Defines the SQLite file log.db with a single table, tbl_log; log_id is an INTEGER PRIMARY KEY,
 * so SQLite fills it in when an insert omits it.
 */
package org.jalnobex.mobile.android.log.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "log.db";
	private static final int DB_VERSION = 2;

	public LogDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE tbl_log(log_id INTEGER PRIMARY KEY, log_tag VARCHAR(10), log_text TEXT, log_time VARCHAR(50), log_extend TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, with all stored rows, and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS tbl_log");
		onCreate(db);
	}
}
