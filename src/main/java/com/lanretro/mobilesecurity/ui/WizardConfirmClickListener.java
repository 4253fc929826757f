package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.CheckBox;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.VersionTracker;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.AnalyticsKey;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.smrs.collector.settings.CollectorHelper;

final class WizardConfirmClickListener implements OnClickListener {

	private FirstLaunchWizardScreen wizardScreen;

	WizardConfirmClickListener(FirstLaunchWizardScreen screen) {
		wizardScreen = screen;
	}

	/**
	 * Continue although another product of the same family is installed: the same acceptance steps
	 * as the wizard's accept button, then the wizard closes with result 1.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		CheckBox cb = (CheckBox)wizardScreen.findViewById(R.id.checkbox);
		LicenseSettings.setEulaAccepted(wizardScreen, true);
		if (cb.isChecked()) {
			CollectorHelper.setCollectorEnabled(wizardScreen, true);
		}
		TelemetryReporter.scheduleTaskDelayed(wizardScreen.getApplicationContext(),
				AnalyticsKey.NCW_STATUS, cb
						.isChecked(), 30 * 1000);
		TelemetryReporter.scheduleTaskDelayed(wizardScreen.getApplicationContext(),
				AnalyticsKey.ANTI_PHISHING_STATUS, true, 30 * 1000);
		TelemetryReporter.scheduleTaskDelayed(wizardScreen.getApplicationContext(),
				AnalyticsKey.RESIDENTICON_STATUS, false, 30 * 1000);
		VersionTracker.updateStoredVersion(wizardScreen);
		wizardScreen.setResult(1, new Intent());
		wizardScreen.finish();
	}

}
