/*
 * Checks Core.configDataBase against real SQLite under Robolectric. It confirms that each model
 * becomes a table named by @Table, with columns typed from the fields and the @Id field as primary
 * key, and that configuring a higher version leaves the tables recreated empty.
 */
package org.jalnobex.mobile.android.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.jalnobex.mobile.android.core.main.Core;
import org.jalnobex.mobile.android.db.annotation.Id;
import org.jalnobex.mobile.android.db.annotation.Table;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	@Table(name = "tbl_user")
	public static class User {
		/**
		 * A static field, so TableInjector gives it no column, and the expected column list leaves
		 * it out.
		 */
		public static int instances;
		@Id
		public long id;
		public String name;
		public double score;
		public boolean vip;
	}

	@Table(name = "tbl_note")
	public static class Note {
		@Id
		public int noteId;
		public String text;
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final Class<?>[] models = { User.class, Note.class };

	private static String columns(SQLiteDatabase db, String table) {
		StringBuilder columns = new StringBuilder();
		try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (c.moveToNext()) {
				columns.append(c.getString(1)).append(' ').append(c.getString(2)).append(c.getInt(5) == 1 ? " PK" : "").append(';');
			}
		}
		return columns.toString();
	}

	private static long count(SQLiteDatabase db, String table) {
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	@Test
	public void configDataBaseMakesATableAModelAndVersion2MakesThemAgain() throws Exception {
		Core.configDataBase(context, "app.db", 1, models);
		// DBHelper is given only the context, so the file name and version come from the
		// configDataBase call just before.
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		assertEquals("app.db", new File(db.getPath()).getName());
		// long maps to INTEGER, String to TEXT, double to REAL, and boolean to INTEGER.
		assertEquals("id INTEGER PK;name TEXT;score REAL;vip INTEGER;", columns(db, "tbl_user"));
		assertEquals("noteId INTEGER PK;text TEXT;", columns(db, "tbl_note"));
		// vip is written as 1, the INTEGER form of true.
		db.execSQL("INSERT INTO tbl_user(id, name, score, vip) VALUES (?, ?, ?, ?)", new Object[] { 1, "ann", 2.5, 1 });
		try (Cursor c = db.rawQuery("SELECT name, score FROM tbl_user WHERE id = ?", new String[] { "1" })) {
			c.moveToFirst();
			assertEquals("ann", c.getString(0));
			assertEquals(2.5, c.getDouble(1), 0);
		}
		db.close();

		Core.configDataBase(context, "app.db", 2, models);
		db = new DBHelper(context).getWritableDatabase();
		// The row inserted under version 1 is gone after moving to version 2, while tbl_note still
		// has its columns.
		assertEquals(0, count(db, "tbl_user"));
		assertEquals("noteId INTEGER PK;text TEXT;", columns(db, "tbl_note"));
		db.close();
	}
}
