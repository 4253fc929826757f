/*
 * Handles the broadcast that reports the user's decision on the licence agreement, and acts only
 * when the action matches, the acceptance extra is true and the app is not yet licensed. On
 * acceptance it clears the anti-theft locked state, records the licence as accepted, and enables
 * or stops the collector according to a second extra. It then queues three telemetry reports for
 * 30 seconds later and refreshes the stored version. Last, it runs an EulaAcceptTask, either on a
 * LicenseWorkerThread or posted to the main looper.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.collector.CollectorStarter;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.common.VersionTracker;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.AnalyticsKey;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.smrs.collector.settings.CollectorHelper;

public class AgreeEulaReceiver extends BroadcastReceiver {
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public void onReceive(Context context, Intent intent) {
        // The isLicensed test makes a repeated broadcast after acceptance do nothing. getAction()
        // is dereferenced directly, so the intent must carry an action.
        if (intent.getAction().equals("com.lanretro.mobilesecurity.AGREE_EULA")
                && intent.getBooleanExtra("eula_acceptance_status", false)
                && !LicenseSettings.isLicensed(context)) {
            // The locked state is cleared before the licence is marked accepted, so later code
            // that reads both sees a consistent unlocked, accepted state.
            AntiTheftCommandHandler.getInstance().setLockedState(context, false);
            LicenseSettings.setLicenseAccepted(context, true);

            // The extra defaults to false, so a broadcast without it stops the collector and
            // reports false.
            if (intent.getBooleanExtra("ncw_check_status", false)) {
                CollectorHelper.setCollectorEnabled(context, true);
                // The delay is 30 × 1000 = 30000 ms. The same delay is used for every report
                // queued here.
                TelemetryReporter.scheduleTaskDelayed(context.getApplicationContext(), AnalyticsKey.NCW_STATUS, true, 30 * DateUtils.SECOND_IN_MILLIS);
            } else {
                CollectorStarter.stopCollector(context);
                TelemetryReporter.scheduleTaskDelayed(context.getApplicationContext(), AnalyticsKey.NCW_STATUS, false, 30 * DateUtils.SECOND_IN_MILLIS);
            }
            // These two reports carry fixed values (true and false) that do not depend on the
            // intent's extras.
            TelemetryReporter.scheduleTaskDelayed(
                    context.getApplicationContext(), AnalyticsKey.ANTI_PHISHING_STATUS, true, 30 * DateUtils.SECOND_IN_MILLIS);
            TelemetryReporter.scheduleTaskDelayed(
                    context.getApplicationContext(), AnalyticsKey.RESIDENTICON_STATUS, false, 30 * DateUtils.SECOND_IN_MILLIS);
            
            VersionTracker.updateStoredVersion(context);
            EulaAcceptTask task = new EulaAcceptTask(this, context);
            // The worker thread is used only when the network is available and the level for index
            // 0 is not 2. In every other case the same task runs on the main thread.
            if (SystemUtils.isNetworkAvailable(context, false) 
             && LicenseSettings.getLevelFor(context, 0) != 2) {
                LicenseWorkerThread thread = new LicenseWorkerThread(this, context, task);
                thread.start();
            } else {
                Log.d("SilentDebug", "run on UI thread.");
                // A Handler bound to the main looper makes the task run after onReceive returns
                // rather than inside it.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(task);
            }
        }
    }
}
