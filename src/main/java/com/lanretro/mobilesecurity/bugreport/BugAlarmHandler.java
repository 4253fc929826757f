/*
 * Alarm task that starts a resend of cached bug reports: onAlarm builds an intent whose BRT_TYPE
 * is 1 and calls BugReportTask.execute directly, which for that type runs
 * BugCache.resendCachedBugs.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.common.Callback;

public final class BugAlarmHandler implements AlarmTask {

	private Context context = null;

	public BugAlarmHandler(Context context) {
		this.context = context;
	}
		
	@Override
	public final int getAlarmType() {
		return 0x8;
	}

	@Override
	public final boolean matchesFlags(int flags) {
		// True only when bit 0x1 is set in flags; for example 0x3 matches and 0x2 does not.
		boolean matches = true;
		if((flags & 0x1) == 0) {
			matches = false;
		}else{
		    matches = true;
		}
		return matches;
	}

	@Override
	public final void onAlarm() {
		Log.d("BugAlarm", "bug alarm start");
		Intent actionIntent = new Intent("com.lanretro.mobilesecurity.bugreport.onreport");
		actionIntent.putExtra("BRT_TYPE", 1);
		
		Callback bugReportThread = new BugReportTask(this.context, actionIntent);
		bugReportThread.execute();
	}
}
