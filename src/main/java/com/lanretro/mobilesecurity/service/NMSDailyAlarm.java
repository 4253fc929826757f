/*
 * Turns the daily alarm broadcast into an "onalarm" start intent with alarm_type 1 for
 * NortonInitService, first resetting the daily alarm through SystemUtils.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.common.SystemUtils;

public class NMSDailyAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent dispatchIntent = new Intent("com.lanretro.mobilesecurity.alarm.onalarm");
		dispatchIntent.setClass(context, NortonInitService.class);
		dispatchIntent.putExtra("alarm_type", 1);
		SystemUtils.resetDailyAlarm(context);
		context.startService(dispatchIntent);
	}

}
