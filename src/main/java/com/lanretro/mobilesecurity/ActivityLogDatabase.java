/*
 * SQLiteOpenHelper for the activitylog.db file at version 1, which holds one events table. Raising
 * the version runs onUpgrade, which drops the table and recreates it, so every stored event is
 * lost.
 */
package com.lanretro.mobilesecurity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class ActivityLogDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "activitylog.db";

	private static final int DATABASE_VERSION = 1;

	public final void onUpgrade(final SQLiteDatabase iSQLiteDatabase,
			final int iCurrentVersion, final int iLatestVersion) {
		Log.w("ActivityLog", "Upgrading database from version "
				+ iCurrentVersion + " to " + iLatestVersion
				+ ", which will destroy all old data");
		iSQLiteDatabase.execSQL("DROP TABLE IF EXISTS events");
		onCreate(iSQLiteDatabase);
	}

	ActivityLogDatabase(final Context iContext) {
		super(iContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public final void onCreate(final SQLiteDatabase iSQLiteDatabase) {
		// _id INTEGER PRIMARY KEY aliases the SQLite rowid, so each new row gets an id above the
		// current largest one. trimEvents depends on this ordering to find the oldest rows.
		iSQLiteDatabase
				.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY,time INTEGER,type INTEGER,uploaded INTEGER,module TEXT,description TEXT);");
	}
}
