/*
 * Alarm task of type 7 that posts the protection summary notification. matchesFlags decides which
 * alarm flags this task accepts. When the license is valid and both level checks pass, onAlarm
 * caches and then resets the protection counters. It then shows an auto-cancelling notification
 * that opens ProtectionSummaryScreen.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.license.LicenseSettings;

public final class ProtectionStatusNotifier implements AlarmTask {

    private Context context;

    public ProtectionStatusNotifier(Context context) {
        this.context = null;
        this.context = context;
    }

    @Override
    public final int getAlarmType() {
        return 7;
    }

    @Override
    public final boolean matchesFlags(int flags) {
        boolean matches = false;
        // Matches only when the 4 bit is set and the 0x10000000 bit is clear. For example, 0x4
        // matches, while 0x10000004 and 0x8 do not.
        if (((flags & 4) != 0) && ((flags & 0x10000000) == 0))
            matches = true;
        return matches;
    }

    @Override
    public final void onAlarm() {
        if (LicenseSettings.isLicenseValid(this.context)) {
        	// The level for 0 must not be 3 and level 8194 must be exactly 2; otherwise the alarm
        	// does nothing beyond the license check.
        	if ((LicenseSettings.getLevelFor(this.context, 0) != 3)
                    && (LicenseSettings.getLevel(8194) == 2)) {
                // Caching comes before the reset so that the counter values from before the reset
                // are kept.
                ProtectionSummary.cacheCounters(this.context);
                ProtectionSummary.resetCounters(this.context);

                Context context = this.context;
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationProSumIntent = new Intent(context, ProtectionSummaryScreen.class);
                PendingIntent notificationProSumPendingIntent =
                    PendingIntent.getActivity(context, 0, notificationProSumIntent, 0);

                Notification notification = new Notification();
                notification.icon = R.drawable.notification;
                notification.tickerText = context.getString(R.string.pro_summary_title);
                notification.when = System.currentTimeMillis();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context, context.getString(R.string.pro_summary_title),
                    context.getString(R.string.protection_user_notification_text),
                    notificationProSumPendingIntent);
    
                // The fixed id 4100 makes each new summary replace the previous notification
                // instead of adding another.
                notificationManager.notify(ID_PROSUM_NOTIFICATION, notification);
            }
        }
    }

    private static final int ID_PROSUM_NOTIFICATION = 4100;

}
