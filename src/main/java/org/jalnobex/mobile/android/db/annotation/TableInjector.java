/*
 * Builds and drops SQLite tables from annotated model classes. The table name comes from the
 * class's @Table name, and each declared field that is neither static nor synthetic becomes a
 * column whose SQL type columnType picks from the Java type. Both public methods run one statement
 * per class, in array order, through tableName, so every class passed in must carry @Table.
 */
package org.jalnobex.mobile.android.db.annotation;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 根据Model类创建和删除表
 * 
 * 表名取@Table的name，每个非静态字段一列，@Id字段为主键。
 */
public class TableInjector {

	/**
	 * 根据Model类创建表
	 * 
	 * @param db
	 * @param classes
	 */
	public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] classes) {
		for (Class<?> clazz : classes) {
			// IF NOT EXISTS leaves a table that already exists untouched, even when its columns
			// differ from the class's current fields.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
			String separator = "";
			for (Field field : clazz.getDeclaredFields()) {
				// Static fields such as counters are shared by every instance, so they get no
				// column; synthetic fields are skipped as well.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				sql.append(separator).append(field.getName()).append(" ").append(columnType(field.getType()));
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(" PRIMARY KEY");
				}
				// The separator is empty until the first column is written, so no comma leads the
				// list; fields id (long, @Id) and name (String) give "id INTEGER PRIMARY KEY, name
				// TEXT".
				separator = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	/**
	 * 删除Model类对应的表
	 * 
	 * @param db
	 * @param classes
	 */
	public static void dropTablesByClasses(SQLiteDatabase db, Class<?>[] classes) {
		for (Class<?> clazz : classes) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		}
	}

	private static String tableName(Class<?> clazz) {
		// Without @Table, getAnnotation returns null and calling name() then throws a
		// NullPointerException.
		return clazz.getAnnotation(Table.class).name();
	}

	// 整数和布尔为INTEGER，浮点为REAL，其他为TEXT
	private static String columnType(Class<?> type) {
		// boolean and Boolean also map to INTEGER, so true and false are stored as the numbers 1
		// and 0.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
