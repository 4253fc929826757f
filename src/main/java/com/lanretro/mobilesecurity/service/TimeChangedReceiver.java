/*
 * Re-aligns time-based schedules after the system clock changes. When collection is on, the
 * collector alarm is cancelled and started again. With an activated license, the expiry, the
 * SystemUtils time state and the weekly ping are refreshed. While pre-install activation is still
 * pending, the stored next activation reminder is pulled back so it lies at most one interval
 * after the new current time. Any exception is passed to ApplicationLauncher.recordCrash instead
 * of escaping.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanretro.mobilesecurity.common.ActivationSettings;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.smrs.collector.settings.CollectorHelper;

public class TimeChangedReceiver extends BroadcastReceiver {
    /**
     * time has been changed, reschedule the time based alarms and reminders.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if( CollectorHelper.shouldCollect(context) ){
            // Cancelling first means the alarm is set again from the new clock.
            CollectorService.cancelAlarm(context);
            CollectorService.startAlarm(context);
        }
        
        try {
            // This branch also covers an unactivated device with pre-install off; in that case
            // nothing is done.
            if (LicenseSettings.isActivated(context) || !ActivationSettings.preInstallEnabled) {
                // Activation not required
                if (LicenseSettings.isActivated(context)) {        
                    LicenseSettings.refreshExpiry(context);
                    SystemUtils.onTimeChanged(context);
                    PingHelper.scheduleWeeklyPing(context);
                } 
            } else {
                // Activation required
                SystemUtils.onTimeChanged(context);
                SharedPreferences notifyPref = context.getSharedPreferences("preinstall_nms_preference", Context.MODE_PRIVATE);
                Editor editor = notifyPref.edit();
                // This flag picks the cap: activationDelayFrequency days once it is set,
                // activationDelayLimit days before.
                boolean afterActivation = notifyPref.getBoolean("preinstall_freq_activation_flag", false);
                long now = System.currentTimeMillis();  // UTC time
                long notifyTime = notifyPref.getLong("preinstall_next_activation_notify_time", 0);
                if (afterActivation) {
                    // Days are converted to milliseconds; for example, 7 days gives
                    // 7*24*60*60*1000 = 604800000.
                    long frequency = ActivationSettings.activationDelayFrequency * 24 * 60 * 60 * 1000;
                    // The reminder can only move earlier. For example, with a stored time of now +
                    // 10 days and a 3-day frequency, it becomes now + 3 days. A stored 0, meaning
                    // unset, is never changed.
                    if (now + frequency < notifyTime) {
                        editor.putLong("preinstall_next_activation_notify_time", now + frequency);
                        editor.commit();
                    }
                }else {
                    // The same cap as above, using activationDelayLimit days.
                    long limit = ActivationSettings.activationDelayLimit * 24 * 60 * 60 * 1000;
                    if (now + limit < notifyTime) {
                        // if system time have been set to small
                        editor.putLong("preinstall_next_activation_notify_time", now + limit);
                        editor.commit();
                    }                
                }
            }

        } catch (Exception e) {
            ApplicationLauncher.recordCrash(e);
        }
    }
}
