package com.lanretro.mobilesecurity.blocklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The rejected-call and rejected-SMS log, kept in the event_logs table of cfw1.db. Logs are
 * listed newest first, in the same order by getCursor and getRejectLogs, so a list row position
 * indexes the array.
 */
public final class FirewallLogStore {

	private static FirewallLogStore instance = null;
	private static final String ORDER = "time DESC, _id DESC";
	private Context context;

	private FirewallLogStore(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized FirewallLogStore getInstance(Context context) {
		if (instance == null)
			instance = new FirewallLogStore(context);
		return instance;
	}

	private SQLiteDatabase getDatabase() {
		return SettingsDatabase.getInstance(context).getDatabase();
	}

	public final void add(RejectLog log) {
		ContentValues cv = new ContentValues();
		cv.put("time", log.time);
		cv.put("number", log.number);
		cv.put("type", log.type);
		cv.put("block_type", log.blockType);
		cv.put("action", log.action);
		cv.put("sms_text", log.smsText);
		cv.put("contact_name", log.contactName);
		getDatabase().insert("event_logs", null, cv);
	}

	/**
	 * All logs of one block_type (1 rejected calls, 3 rejected SMS), newest first.
	 */
	public final Cursor getCursor(int blockType) {
		return getDatabase().query("event_logs", new String[] {
				"_id", "time", "number", "type", "block_type", "action", "sms_text", "contact_name"
			}, "block_type=?", new String[] { String.valueOf(blockType) }, null, null, ORDER);
	}

	/**
	 * Deletes the logs of one type (1 call, 2 SMS) and block_type.
	 */
	public final void clearLogs(int logType, int blockType) {
		getDatabase().delete("event_logs", "type=? AND block_type=?",
				new String[] { String.valueOf(logType), String.valueOf(blockType) });
	}

	/**
	 * The logs of one type (1 call, 2 SMS); newest first unless newestFirst is 0, and at most
	 * limit of them unless limit is 0.
	 */
	public final RejectLog[] getRejectLogs(int logType, int newestFirst, int limit) {
		ArrayList list = new ArrayList();
		Cursor cursor = getDatabase().query("event_logs", new String[] {
				"time", "number", "type", "block_type", "action", "sms_text", "contact_name"
			}, "type=?", new String[] { String.valueOf(logType) }, null, null,
				newestFirst != 0 ? ORDER : "time ASC, _id ASC",
				limit > 0 ? String.valueOf(limit) : null);
		if (cursor == null)
			return new RejectLog[0];
		try {
			while (cursor.moveToNext()) {
				RejectLog log = new RejectLog(cursor.getString(1), cursor.getInt(2));
				log.time = cursor.getLong(0);
				log.blockType = cursor.getInt(3);
				log.action = cursor.getInt(4);
				log.smsText = cursor.getString(5);
				log.contactName = cursor.getString(6);
				list.add(log);
			}
		} finally {
			cursor.close();
		}
		return (RejectLog[]) list.toArray(new RejectLog[list.size()]);
	}
}
