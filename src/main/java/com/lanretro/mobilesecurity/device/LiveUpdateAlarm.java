/*
 * Alarm task that, when triggered, rechecks the notification level once a live update is overdue.
 * The alarm machinery picks this task through getAlarmType and matchesFlags, then calls onAlarm.
 * onAlarm reads the stored license level, the notification-enabled setting and the overdue state
 * before asking the shared NotificationController to update its level.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

public final class LiveUpdateAlarm implements AlarmTask {

    private final String tag = "liveupdateAlarm";

    private Context context = null;

    public LiveUpdateAlarm(Context context) {
        this.context = context;
    }

    @Override
    public int getAlarmType() {
        return 5;
    }

    @Override
    public boolean matchesFlags(int flags) {
        // Only bit 0 counts: flags 1 or 3 match, while flags 0 or 2 do not.
        if ((flags & 1) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onAlarm() {
        int mLicenseLevel = LicenseSettings.getLevelFor(context, 0);
        Log.d(tag, "liveUpdateNotifyAlarm has been started");
        if (mLicenseLevel != 3) {
            if (NotificationController.getInstance().loadEnabled(context)) {
                // Don't display the notification if the alert is not due.
                if (LiveUpdateManager.isUpdateOverdue(context)) {
                    final int resolvedLevel = NotificationController.getInstance().resolveLevel(context);
                    // The level is written only when the freshly resolved value differs from the
                    // one the controller holds, so a repeated alarm with no change writes nothing.
                    if (resolvedLevel != NotificationController.getInstance().getLevel()) {
                        NotificationController.getInstance().updateLevel(context, 0);
                    }
                }
            }
        }
    }
}
