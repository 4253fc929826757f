/*
 * Thread that reads the alarm_type extra from its intent and, when run, hands it to
 * AlarmDispatcher as a flag set.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AlarmThread extends BaseAlarmThread {
	private int alarmType = 0;

	public AlarmThread(Context context, Intent i) {
		super(context, i);
		// A missing extra yields 0, which PreInstallAlarm's bit-1 test does not match.
		alarmType = i.getIntExtra("alarm_type", 0);
	}

	@Override
	public void run() {
		Log.d("alarm", "in thread : " + String.valueOf(alarmType));
		AlarmDispatcher.getInstance().dispatch(alarmType);
	}
}
