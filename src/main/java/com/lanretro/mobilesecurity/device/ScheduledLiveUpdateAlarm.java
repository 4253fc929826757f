/*
 * Decides, when its alarm fires, whether a scheduled Live Update session may start, and if so runs
 * it through the instance from LiveUpdateManager.getInstance. The checks run in order: schedule
 * enabled, phone call idle, a network available, and not roaming on a mobile connection when the
 * schedule's roaming setting is on. A failed network or roaming check is also written to the
 * activity log.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.common.SystemUtils;

/**
 * Starts scheduled Live Update sessions when its alarm fires.
 * 
 */
public final class ScheduledLiveUpdateAlarm implements AlarmTask {

    private final String tag="liveupdateAlarm";
    private Context context = null;
    
    public ScheduledLiveUpdateAlarm(Context context) {
      this.context = context;
    }

    @Override
    public final int getAlarmType() {
        return 4;
    }

    @Override
    public final boolean matchesFlags(int flags) {
        // Tests the flag bit whose index is the stored schedule frequency. Frequency 2 gives mask
        // 4, so flags 6 match and flags 1 do not.
        return (flags & (1 << LiveUpdateManager.getScheduleFrequency(
                context))) != 0;
    }

    @Override
    public final void onAlarm() {

        LiveUpdateManager lmanger = LiveUpdateManager.getInstance();
        if (!LiveUpdateManager.isScheduleEnabled(context)) {

            Log.d(tag, "LiveUpdate schedule update is not enabled!");
            return;
        } else {

            // The trigger-for-network flag is set before the checks and stays set on every early
            // return below; only a run that passes all checks clears it, just before starting the
            // update.
            LiveUpdateManager.setTriggerForNetwork(context, true);
            if (!SystemUtils.isCallIdle(context)) {
                Log.v(tag, "Phone is busy. Quit schedule update.");
                return;
            }
            boolean roaming = LiveUpdateManager.isScheduleRoaming(context);
            if (!SystemUtils
                    .isNetworkAvailable(context, false /* checkConnected */)) {
                Log.d(tag, "LiveUpdate session aborted: no network available!");
                ActivityLog.logInfoResource(context,
                        R.string.title_liveupdate, R.string.update_aborted);
                return;
            }
            ConnectivityManager acm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = acm.getActiveNetworkInfo();
            // With no active network the type is -1, which is never the mobile type, so the
            // roaming check is skipped.
            int transport = info == null ? -1 : info.getType();
            if (transport == ConnectivityManager.TYPE_MOBILE) {
                if (roaming && (SystemUtils.isRoaming(context))) {
                    Log.d(tag, "Network is roaming and LiveUpdate "
                            + "under roaming is disabled");
                    ActivityLog.logInfoResource(context,
                            R.string.title_liveupdate,
                            R.string.update_aborted_roaming);
                    return;
                }
            }
            LiveUpdateManager.setTriggerForNetwork(context,
                    false);
            lmanger.startScheduledUpdate(context);
        }

    }
}
