package com.lanretro.mobilesecurity.ui.freemium;

import android.app.NotificationManager;
import android.util.Log;

import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.smrs.stats.DeviceIdProvider;

public final class UpgradeCompleteTask implements Runnable {
    private PremFuncInfoScreen screen;

	public UpgradeCompleteTask(PremFuncInfoScreen aScreen) {

       screen = aScreen;
    }

	@Override
    public final void run() {
		// Counts only a licence now valid that is not the offline grace period.
		if (LicenseSettings.isLicenseValid(screen)
				&& LicenseSettings.getLicenseChecker(screen).getState() != LicenseState.OFFLINE_GRACE_PERIOD) {
            SystemUtils.setPremiumState(screen, true);

            // Record whether user buy premium version or not
            TelemetryReporter.recordBuyFullVersion(screen, 1);

            // close notify bar
            final NotificationManager mNM = (NotificationManager) screen.getSystemService(screen.NOTIFICATION_SERVICE);
            // Cancels notification 4101.
            mNM.cancel(4101);
        } else
            Log.d("PremFuncInfoScreen", "License is not valid");

        // The screen closes and the path is recorded whatever the license result. upgradePath may
        // be null.
        screen.finish();
        // record upgrade path
        TelemetryReporter.recordUpgradePath(screen, screen.upgradePath, DeviceIdProvider.getDeviceId(screen));
    }

}
