/*
 * Turns the monthly alarm broadcast into an "onalarm" start intent with alarm_type 4 for
 * NortonInitService, first logging it and resetting the monthly alarm through SystemUtils.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.common.SystemUtils;

public class NMSMonthlyAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("alarm","monthly onReceiver");

		Intent dispatchIntent = new Intent("com.lanretro.mobilesecurity.alarm.onalarm");
		dispatchIntent.setClass(context, NortonInitService.class);
		dispatchIntent.putExtra("alarm_type", 4);
		SystemUtils.resetMonthlyAlarm(context);
		context.startService(dispatchIntent);
	}

}
