/*
 * Stores and reads log rows in the tbl_log table of LogDBHelper's database. Each method builds its
 * own helper, runs one statement and closes the database in a finally block, so no connection
 * outlives a call. Writes report success as a boolean and catch only SQLException. Reads catch any
 * exception, log it and return what they had built so far.
 */
package org.jalnobex.mobile.android.log.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jalnobex.mobile.android.log.entity.LogEntity;

public class LogDAO {

	private Context context;
	
	public LogDAO(Context context) {
		this.context = context;
	}
	/**
	 * 日志添加到数据库中
	 * @param logTag
	 * @param logText
	 * @param logExtend
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean saveLog(String logTag, String logText, String logExtend) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logTime = sdf.format(date);

		String sql = "INSERT INTO tbl_log(log_tag, log_text, log_time, log_extend) VALUES (?, ?, ?, ?)";

		LogDBHelper db = new LogDBHelper(context);
		try {
			// String.valueOf turns a null argument into the text "null", so the row is still
			// written and no column gets SQL NULL.
			db.getWritableDatabase().execSQL(sql, new Object[] { String.valueOf(logTag), String.valueOf(logText),
					logTime, String.valueOf(logExtend) });
		} catch (SQLException e) {
			return false;
		} finally {
			db.getWritableDatabase().close();
		}
		return true;
	}

	/**
	 * 移除所有日志记录
	 * 
	 * @return
	 */
	public boolean removeAllLogs() {
		String sql = "DELETE FROM tbl_log";
		LogDBHelper db = new LogDBHelper(context);
		try {
			db.getWritableDatabase().execSQL(sql);
		} catch (SQLException e) {
			return false;
		} finally {
			db.getWritableDatabase().close();
		}
		return true;
	}

	/**
	 * 获取指定标签的最后一条日志
	 * @param logTag
	 * @return
	 */
	public LogEntity getLastLog(String logTag) {
		LogEntity data = null;
		String sql = "SELECT * FROM tbl_log WHERE log_tag = ? ORDER BY log_id DESC LIMIT 1";
		LogDBHelper db = new LogDBHelper(context);
		try {
			// SELECT * relies on LogDBHelper's column order of id, tag, text, time and extend;
			// column 1, the tag, lands in the entity's level field.
			Cursor result = db.getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(logTag) });
			// With no matching row the cursor is empty and moveToFirst leaves it after the last
			// row, so the loop is skipped and null is returned.
			result.moveToFirst();
			while (!result.isAfterLast()) {
				data = new LogEntity();
				data.setId(result.getInt(0));
				data.setLevel(result.getString(1));
				data.setMessage(result.getString(2));
				data.setTime(result.getString(3));
				data.setExtend(result.getString(4));
				result.moveToNext();
			}
			result.close();
		} catch (Exception e) {
			Log.e("LogDAO:", e.toString());
		} finally {
			db.getWritableDatabase().close();
		}
		return data;
	}
	
	/**
	 * 获取所有标签的日志记录
	 * 
	 * @return
	 */
	public List<LogEntity> getLogByTag() {
		// All rows are returned whatever their tag, newest id first. The result is an empty list
		// when the table is empty, and null only if the query fails before the list is created.
		List<LogEntity> data = null;

		String sql = "SELECT * FROM tbl_log ORDER BY log_id DESC";
		LogDBHelper db = new LogDBHelper(context);
		try {
			Cursor result = db.getWritableDatabase().rawQuery(sql, null);
			data = new ArrayList<LogEntity>();
			result.moveToFirst();
			while (!result.isAfterLast()) {
				LogEntity dataItem = new LogEntity();
				dataItem.setId(result.getInt(0));
				dataItem.setLevel(result.getString(1));
				dataItem.setMessage(result.getString(2));
				dataItem.setTime(result.getString(3));
				dataItem.setExtend(result.getString(4));
				data.add(dataItem);
				result.moveToNext();
			}
			result.close();
		} catch (Exception e) {
			Log.e("LogDAO:", e.toString());
		} finally {
			db.getWritableDatabase().close();
		}
		return data;
	}
}
