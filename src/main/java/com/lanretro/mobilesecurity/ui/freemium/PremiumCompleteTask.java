package com.lanretro.mobilesecurity.ui.freemium;

import android.app.NotificationManager;
import android.util.Log;

import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.smrs.stats.DeviceIdProvider;

public final class PremiumCompleteTask implements Runnable {
    private ContinuePremiumDlg dialog;

	public PremiumCompleteTask(ContinuePremiumDlg aDialog) {

        dialog = aDialog;
    }

	@Override
    public final void run() {

        // Counts only a licence now valid that is not the offline grace period.
		if (LicenseSettings.isLicenseValid(dialog.context)
				&& LicenseSettings.getLicenseChecker(dialog.context).getState() != LicenseState.OFFLINE_GRACE_PERIOD) {
			SystemUtils.setPremiumState(dialog.context, true);

            // Record whether user buy premium version or not
			TelemetryReporter.recordBuyFullVersion(dialog.context, 1);

            // close notify bar
			final NotificationManager mNM = (NotificationManager) dialog.context.getSystemService(dialog.context.NOTIFICATION_SERVICE);
            mNM.cancel(4101);
        } else
            Log.d("ContinuePremiumDlg", "License is not valid");

        // Dismiss and path recording happen on failure too. Path "7" marks this dialog.
        dialog.dismiss();
        // record upgrade path
		TelemetryReporter.recordUpgradePath(dialog.context, "7", DeviceIdProvider.getDeviceId(dialog.context));
    }

}
