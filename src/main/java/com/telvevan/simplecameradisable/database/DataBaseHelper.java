/*
 * Opens the SQLite file at version 1 and creates its single table the first time the file is
 * opened. The helper methods below run inserts, deletes, updates and raw queries on it, each
 * opening the database on demand.
 */
package com.telvevan.simplecameradisable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the table white_list_app holds one row an app that asks for the camera.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "simple_camera_disable.db";
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// selection defaults to 0, so a row inserted without it is not whitelisted.
		db.execSQL("CREATE TABLE white_list_app (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, "
				+ "package_name TEXT, selection INTEGER DEFAULT 0, time TEXT)");
	}

	/**
	 * Runs only once DATABASE_VERSION is raised above 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertQuery(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int deleteQuery(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public int updateQuery(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	/**
	 * The caller must close the returned Cursor.
	 */
	public Cursor execRawSQL(String query) {
		return getReadableDatabase().rawQuery(query, null);
	}
}
