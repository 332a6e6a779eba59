/*
 * Keeps the database name and version in a private preferences file that DBHelper reads when it is
 * built. One instance and one preferences object are created lazily and then shared.
 */
package org.jalnobex.mobile.android.core.main;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreSharedUtils {

	// SharedPreferences的名字
	private static final String SHARED_NAME = "core_config";

	// 数据库名称
	private static final String DB_NAME = "core_db_name";

	// 数据库版本号
	private static final String DB_VERSION = "core_db_version";

	private static SharedPreferences share = null;
	private static CoreSharedUtils core = null;

	private static SharedPreferences getShare(Context context) {
		if (share == null) {
			// The first context passed fixes the cached preferences; contexts passed in later
			// calls are ignored.
			share = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		}
		return share;
	}

	public static CoreSharedUtils getInstance() {
		if (core == null) {
			core = new CoreSharedUtils();
		}
		return core;
	}

	// 设置数据库的版本号
	public void setDBVersion(Context context, int versionNo) {
		SharedPreferences.Editor editor = getShare(context).edit();
		editor.putInt(DB_VERSION, versionNo);
		// commit writes synchronously, so the value is stored before a DBHelper is built from it.
		editor.commit();
	}

	// 获得数据库版本号
	public int getDBVersion(Context context) {
		// The version is 1 if it was never set.
		SharedPreferences sharedPreferences = getShare(context);
		// 默认版本号从1开始执行
		return sharedPreferences.getInt(DB_VERSION, 1);
	}

	// 设置数据库名
	public void setDBName(Context context, String dbName) {
		SharedPreferences.Editor editor = getShare(context).edit();
		editor.putString(DB_NAME, dbName);
		editor.commit();
	}

	// 获得数据库名
	public String getDBName(Context context) {
		SharedPreferences sharedPreferences = getShare(context);
		return sharedPreferences.getString(DB_NAME, "");
	}

}
