/*
 * Startup work for the main screen, run as a Runnable. It starts web protection and the app's
 * services, then stores the current time as the EULA time. After a wipe it rewrites the activation
 * state. Finally it sets the firewall, call-reject and SMS-reject flags to true and
 * unknown_call_showing to false in the settings database.
 */
package com.lanretro.mobilesecurity.ui;

import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;

final class MainScreenInitTask implements Runnable {
	
	private MainScreen screen;

	MainScreenInitTask(MainScreen screen) {
		this.screen = screen;
	}

	public final void run() {
        Log.d("nms", "run on ui threading.");
        AntiPhishingManager.startWebProtection(this.screen);
        ApplicationLauncher.initServices(this.screen);

		SystemUtils.saveEulaTime(this.screen, System.currentTimeMillis());
        // After a wipe, the activation state is written back from isActivated: 1 when activated, 0
        // otherwise.
        if (AntiTheftCommandHandler.getInstance().isWiped()) {
        	MainScreen obj = this.screen;
        	int flag;
        	if (LicenseSettings.isActivated(this.screen))
        		flag = 1;
        	else
        		flag = 0;
			LicenseSettings.setActivationState(obj, flag);
        }
        // These four flags are set on every run of this task, not only the first.
        SettingsDatabase.getInstance(this.screen).setFlag("Firewall_switch", true);
        SettingsDatabase.getInstance(this.screen).setFlag("call_reject_switch", true);
        SettingsDatabase.getInstance(this.screen).setFlag("sms_reject_switch", true);
        SettingsDatabase.getInstance(this.screen).setFlag("unknown_call_showing", false);
	}

}
