/*
 * Removes a call the firewall has just rejected from the call log, and clears the missed-call
 * notification. onChange acts only when the SettingsDatabase flags "Firewall_switch" and
 * "call_reject_switch" are both on and CallFwService.rejectedCallPending is set. It clears that
 * flag before it queries, so one rejection leads to at most one deletion, however often the
 * observer fires. The number to match comes from CallFwService.getRejectedNumber().
 */
package com.lanretro.mobilesecurity.blocklist;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.service.CallFwService;

public final class CallLogObserver extends ContentObserver {
	private Context context = null;

	public CallLogObserver(Handler h, Context c) {
		super(h);
		this.context = c;
	}

	/**
	 * Returning false means changes made by this observer's own code, such as its delete below,
	 * are not reported back to it.
	 */
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			super.onChange(selfChange);
			if (!(SettingsDatabase.getInstance(context).getFlag("Firewall_switch") && SettingsDatabase
					.getInstance(context).getFlag("call_reject_switch"))) {
				return;
			}
			if (CallFwService.rejectedCallPending == false) {
				return;
			}
			// Cleared before the query so that a later change notification finds no pending
			// rejection and returns at once; that includes the notification caused by the delete
			// below.
			CallFwService.rejectedCallPending = false;
			Uri CALLLOG_URI = android.provider.CallLog.Calls.CONTENT_URI;
			// Type 1 selects incoming calls and type 3 missed calls. DEFAULT_SORT_ORDER puts the
			// newest first, so the loop looks only at the three most recent such calls.
			cursor = context.getContentResolver().query(CALLLOG_URI, null,
					"(type = 1 or type = 3)", null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			int count = 0;
			if (cursor != null && !cursor.isAfterLast()) {
				cursor.moveToFirst();
				// remove the newest matching entry among the last three incoming or missed calls
				for (int i = 0; !cursor.isAfterLast() && i < 3; i++) {
					String number = cursor
							.getString(cursor
									.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
					if (number == null) {
						;
					} else if (PhoneNumberUtils.compare(number, CallFwService.getRejectedNumber())) {
						// PhoneNumberUtils.compare treats different formats of the same number as
						// equal. Only the first match is deleted, and then the loop stops.
						int idx = cursor
								.getInt(cursor
										.getColumnIndex(android.provider.CallLog.Calls._ID));
						count = context
								.getContentResolver()
								.delete(android.provider.CallLog.Calls.CONTENT_URI,
										android.provider.CallLog.Calls._ID
												+ " = '" + idx + "'", null);
						break;

					}
					cursor.moveToNext();
				}

				// clear the missed call notification
				TelecomManager phoneservice = (TelecomManager) context
						.getSystemService(Context.TELECOM_SERVICE);
				try {
					// Without permission for this call, the SecurityException is only logged.
					// count stays 0 when none of the three entries matched.
					phoneservice.cancelMissedCallsNotification();
				} catch (SecurityException s) {
					Log.d("scfw", this.toString() + ":"
							+ "SecurityException occur");
				}
				Log.d("scfw_dbg", "do delete log:" + count);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			Log.d("scfw", this.toString() + ":" + e.getClass().toString());
		}
	}
}
