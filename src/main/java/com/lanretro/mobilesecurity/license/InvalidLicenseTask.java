/*
 * Alarm task (type 3, flag bit 1) that sets the notification level to 0 once the licence has
 * stayed invalid for expiryFrequency days since the stored invalid time.
 */
package com.lanretro.mobilesecurity.license;

import android.content.Context;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.mobilesecurity.common.ActivationSettings;
import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

public final class InvalidLicenseTask implements AlarmTask {

    public InvalidLicenseTask(Context context1) {
        context = context1;
    }

    @Override
    public final int getAlarmType() {
        return 3;
    }

    @Override
    public final boolean matchesFlags(int i) {
        return (i & 1) != 0;
    }

    @Override
    public final void onAlarm() {
        long l;
        long l1;
        if(LicenseSettings.getLevel(0) == 2 || EulaAgreement.isLicenseValid(context))
            return;
        l = System.currentTimeMillis();
        l1 = context.getSharedPreferences("License", 0).getLong("lincense_invalid_time", 0L);
        // A negative stored time disables the downgrade.
        if(l1 < 0L)
            return;
        // expiryFrequency is counted in days
        if(l1 + 0x5265c00L * ActivationSettings.expiryFrequency > l)
            return;
        // With expiryFrequency 3 and stored time T, this runs once now reaches T plus 3 days; a
        // missing time reads as 0 and passes at once.
        NotificationController.getInstance().updateLevel(context, 0);
    }

    private Context context;
}
