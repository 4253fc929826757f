package com.lanretro.mobilesecurity.device;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;

/**
 * Log messages of Live update session.
 * 
 */
public final class LiveUpdateLogger {

	/** Logs live update activities to activity log. */
	public static void notifyUser(Context context, String message) {
		// Null messages are dropped, so null format results can be passed through.
		if (message == null) {
			return;
		}
		String title = context.getString(R.string.title_liveupdate);
		ActivityLog.logInfoText(context, title, message);
	}

	/** Log live update activities to logcat. */
	public static void logDebug(String msg) {
		String tag = "LiveUpdate";
		// Substituted so a null message still produces a log line.
		if (msg == null) {
			msg = "Null";
		}
		Log.d(tag, msg);
	}

	/**
	 * Like notifyUser but logged at notice level; null messages are dropped.
	 */
	public static void notifyError(Context context, String message) {
		if (message == null) {
			return;
		}
		String title = context.getString(R.string.title_liveupdate);
		ActivityLog.logNoticeText(context, title, message);
	}
}
