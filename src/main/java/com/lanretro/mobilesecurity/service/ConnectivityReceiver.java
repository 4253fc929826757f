/*
 * Handles connectivity-change broadcasts, and only when the license is valid and the broadcast's
 * own network is connected. It records a "network" row in the ping database and may start a
 * license re-check thread during the offline grace period. When network triggering is enabled, it
 * retries a failed scheduled LiveUpdate. On a connected, non-roaming active network it then runs
 * the ping, telemetry, status and sync steps. The broadcast network decides whether anything runs,
 * while the active network from ConnectivityManager decides the LiveUpdate retry and the ping
 * block.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.device.ScheduledLiveUpdateAlarm;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.ping.PingDatabase;
import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.mobilesecurity.ping.StatusReporter;
import com.lanretro.mobilesecurity.ping.SyncTrigger;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Tag for every Log call here; it is assigned in the constructor rather than declared
	 * constant.
	 */
	String logTag;

	public ConnectivityReceiver() {
		logTag = "ConnectivityReceiver";
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// nothing to do without a valid license
		if (!LicenseSettings.isLicenseValid(context))
		{
			return;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return;
		}

		// This is the network the broadcast reports, which can differ from the active network read
		// further down; only this one gates the license check and the ping database row.
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		// only a connected network is handled further
		if (networkInfo == null || !networkInfo.isConnected()) {
			Log.i(logTag, "Network disconnected.");
			return;
		}

		// in the offline grace period, check the license again when a check is due
		if ( (LicenseSettings.getLicense(context).getState() == LicenseState.OFFLINE_GRACE_PERIOD)
				&& LicenseManager.getInstance(context).isCheckDue())
		{
			// The re-check runs on its own thread so onReceive is not held up; it receives this
			// receiver and the context.
			new LicenseReactiveThread(this, context).start();
		}

		// log data connectivity to diagnostics
		String networkName = TelemetryReporter.describeNetwork(networkInfo);

		Log.i(logTag, "Network connected " + networkName);

		ContentValues contentValues = new ContentValues();
		// Column "A" holds the kind of event and column "B" the description from
		// TelemetryReporter; the row is inserted under the id "12002".
		contentValues.put("A", "network");
		contentValues.put("B", networkName);

		PingDatabase pingDatabase = PingDatabase.getInstance(context);
		pingDatabase.insertPing("12002", contentValues);
		// The instance from getInstance is released right after the single insert.
		pingDatabase.release();

		// retry a failed scheduled LiveUpdate once the network is connected
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (LiveUpdateManager.isTriggerForNetwork(context) && activeNetworkInfo != null && activeNetworkInfo.isConnected())
		{
			boolean onRoaming = LiveUpdateManager.isScheduleRoaming(context);
			// This reduces to "schedule roaming off, or active network not roaming": with the
			// roaming flag false the retry always runs, and with it true a roaming connection
			// (isRoaming true) skips the retry.
			if (!onRoaming || (onRoaming && !activeNetworkInfo.isRoaming()))
			{
				Log.i(logTag, "Try to start lasted failed schedule LiveUpdate.");
				new ScheduledLiveUpdateAlarm(context).onAlarm();
			}
		}

		// A null active network stops here even though the broadcast network was connected, so
		// neither the LiveUpdate retry above nor the ping block below runs.
		if (activeNetworkInfo == null) {
			Log.i(logTag, "Network disconnected.");
			return;
		}

		// Roaming connections skip the whole ping, telemetry and sync block; the same sequence
		// runs in NortonPingAlarm on its alarm.
		if (activeNetworkInfo.isConnected() && !activeNetworkInfo.isRoaming()) {
			// send out ping if needed
			PingHelper.triggerPing(context, false, false);

			PingHelper.sendPingNow(context);

			TelemetryReporter.startPingThread(context);

			// telemetry data
			StatusReporter.reportStatus(context);

			SyncTrigger.sync(context);
		}
	}
}
