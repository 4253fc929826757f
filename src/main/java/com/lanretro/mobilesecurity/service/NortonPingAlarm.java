/*
 * On each ping alarm, runs the ping, telemetry, status and sync steps, then schedules the next
 * weekly ping alarm.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.mobilesecurity.ping.StatusReporter;
import com.lanretro.mobilesecurity.ping.SyncTrigger;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

public class NortonPingAlarm extends BroadcastReceiver {

	// trigger a ping
	@Override
	public void onReceive(Context context, Intent intent) {
	    
		try {
			// send out ping if needed
			PingHelper.triggerPing(context, false, false);

			PingHelper.sendPingNow(context);

			TelemetryReporter.startPingThread(context);

			// telemetry data
			StatusReporter.reportStatus(context);

			SyncTrigger.sync(context);
		} catch (Throwable e) {
			// Throwable is caught so that scheduling the next alarm below still happens when any
			// step fails; it is wrapped in an Exception for the crash record.
			ApplicationLauncher.recordCrash(new Exception(e));
		}

		// schedule next alarm
		PingHelper.scheduleWeeklyPing(context);
	}

}
