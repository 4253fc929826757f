/*
 * Writes log events into an SQLite events table through ActivityLogDatabase and keeps that table
 * bounded. Each public log method sets a fixed type: 1 for the info methods, 2 for notice and 3
 * for the warning methods. The resource variants first turn string resource ids into text.
 * insertEvent then opens a fresh helper, inserts one row and trims the table. The static
 * eventCount, guarded by the class lock, is shared by all callers, so rows are only counted with
 * SQL when it is zero.
 */
package com.lanretro.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public final class ActivityLog {

	/**
	 * Zero means the row count is unknown and must be read from the table. Any other value tracks
	 * rows inserted since the last count. It is only read or changed inside the ActivityLog class
	 * lock.
	 */
	private static int eventCount = 0;

	public final static void logInfoText(final Context iContext,
			final String iModule, final String iMessage) {
		ActivityLog.insertEvent(iContext, 1, iModule, iMessage);
	}

	public final static SQLiteOpenHelper getHelper(final Context iContext) {
		return new ActivityLogDatabase(iContext);
	}

	/**
	 * Each call opens its own helper and writes one row with the current time in milliseconds and
	 * uploaded set to false. It then trims the table and closes the helper.
	 */
	private static void insertEvent(final Context iContext, final int iType,
			final String iModule, final String iDescription) {
		ActivityLogDatabase dbHelper;
		ContentValues values;
		SQLiteDatabase db;

		dbHelper = new ActivityLogDatabase(iContext);
		values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		values.put("type", iType);
		values.put("uploaded", Boolean.valueOf(false));
		values.put("module", iModule);
		values.put("description", iDescription);
		db = dbHelper.getWritableDatabase();
		db.insert("events", null, values);
		// Trimming runs after the insert, so the new row counts toward the 5000 threshold.
		trimEvents(dbHelper);
		dbHelper.close();
	}

	public final static void logWarningResource(final Context iContext,
			final int iModuleStringID, final int iDescriptionStringID) {
		ActivityLog.insertEvent(iContext, 3,
				getResourceString(iContext, 2131099988),
				getResourceString(iContext, iDescriptionStringID));
	}

	public final static void logNoticeText(final Context iContext,
			final String iModule, final String iMessage) {
		ActivityLog.insertEvent(iContext, 2, iModule, iMessage);
	}

	public final static void logInfoResource(final Context iContext,
			final int iResourceText1, final int iResourceText2) {
		ActivityLog.insertEvent(iContext, 1,
				getResourceString(iContext, iResourceText1),
				getResourceString(iContext, iResourceText2));
	}

	private static String getResourceString(final Context iContext,
			final int iResourceId) {
		return iContext.getResources().getString(iResourceId);
	}

	public final static void logWarningText(final Context iContext,
			final String iModule, final String iMessage) {
		ActivityLog.insertEvent(iContext, 3, iModule, iMessage);
	}

	// Keeps a running count of stored events; once 5000 are reached the
	// oldest ones are deleted so that about 4500 remain.
	private static void trimEvents(final ActivityLogDatabase iDatabaseHelper) {
		synchronized (ActivityLog.class) {
			// After class load or after a trim the counter is zero, so the rows are counted with
			// SQL once. Later calls just add one per insert.
			if (eventCount == 0) {
				SQLiteQueryBuilder queryBuilder;
				SQLiteDatabase db;
				String[] columns;
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables("events");
				db = iDatabaseHelper.getReadableDatabase();
				columns = new String[1];
				columns[0] = "COUNT (*) as count_events";
				final Cursor cursor = queryBuilder.query(
						db, columns, null, null, null,
						null, null);
				int count;
				if (cursor != null) {
					// An empty or null cursor reads as a count of 0.
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						count = cursor.getInt(0);
					} else {
						count = 0;
					}
					cursor.close();
				} else {
					count = 0;
				}
				eventCount = count;
			} else {
				eventCount += 1;
			}
			if (eventCount >= 5000) {
				new SQLiteQueryBuilder().setTables("events");
				// The lowest ids are the oldest rows. For example, with 5000 rows the limit is
				// 500, which leaves 4500. The counter then drops to 0, so the next insert recounts
				// and finds 4501.
				final String strDelete = "DELETE FROM events WHERE _id IN (SELECT _id FROM events ORDER BY _id ASC LIMIT "
						+ Integer.toString(eventCount - 4500) + " )";
				final SQLiteDatabase writableDb = iDatabaseHelper
						.getWritableDatabase();
				writableDb.execSQL(strDelete);
				writableDb.close();
				eventCount = 0;
			}
		}
	}
}
