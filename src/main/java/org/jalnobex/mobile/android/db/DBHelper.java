/*
 * Opens the SQLite database under the name and version kept in CoreSharedUtils. On first creation
 * it builds a table for each class in modelClasses. On any version increase it drops those tables
 * and builds them again, so stored rows are lost.
 */
package org.jalnobex.mobile.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.jalnobex.mobile.android.core.main.CoreSharedUtils;
import org.jalnobex.mobile.android.db.annotation.TableInjector;

/**
 * 数据库操作
 * 
 * 助手类主要用于创建和管理数据库内容版本。
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 所有需要创建表的Model的Class类
	 */
	public static Class<?>[] modelClasses = null;

	/**
	 * 初始化数据库
	 * 
	 * @param context
	 *            Context
	 */
	public DBHelper(Context context) {
		super(context, CoreSharedUtils.getInstance().getDBName(context), null, CoreSharedUtils.getInstance().getDBVersion(context));
	}

	/**
	 * 数据库第一次创立的时候回调用的方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		TableInjector.createTablesByClasses(db, DBHelper.modelClasses);
	}

	/**
	 *  在数据库升级的时候调用此方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop and the rebuild use the same class list, so classes added since the last
		// version get tables and removed ones keep theirs.
		TableInjector.dropTablesByClasses(db, DBHelper.modelClasses);
		this.onCreate(db);
	}
}
