package com.lanretro.mobilesecurity.license;

import android.content.Context;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.common.ActivationSettings;
import com.lanretro.mobilesecurity.common.AlarmTask;
import com.lanretro.mobilesecurity.common.SystemUtils;

public final class LicenseAlarm implements AlarmTask {

    public LicenseAlarm(Context context1) {
        context = null;
        context = context1;
    }

    @Override
    public final int getAlarmType() {
        return 2;
    }

    @Override
    public final boolean matchesFlags(int i) {
        return (i & 1) != 0;
    }

    @Override
    public final void onAlarm() {
        // Nothing runs until the EULA is accepted.
        if(EulaAgreement.isEulaAccepted(context)) {
            LicenseSettings.refreshExpiry(context);
            Log.d("licenseAlarm", "licenseAlarm has been started");
            SystemUtils.checkFreemiumUpgrade(context);
            // Activation is tried only when all of these hold: the grace time is at or under the
            // warning threshold, the state is offline grace, activation is allowed, and
            // the network is available. firstRun is static, so it is shared by all
            // instances.
            if(EulaAgreement.getDaysRemaining(context) <= ActivationSettings.graceWarningThreshold && LicenseSettings.getLicense(context).getState() == LicenseState.OFFLINE_GRACE_PERIOD && LicenseManager.getInstance(context).isActivationAllowed())
                // the first alarm after start only clears the flag
                if(firstRun)
                    firstRun = false;
                else
                if(SystemUtils.isNetworkAvailable(context, false)) {
                    Log.d("SilentDebug", "in License Alarm");
                    LicenseSettings.getLicense(context).activateSilently(context, null);
                }
        }
    }

    private static boolean firstRun = true;
    private Context context;

}
