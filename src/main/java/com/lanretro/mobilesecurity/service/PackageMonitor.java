/*
 * Handles package broadcasts. When this app's own package is replaced, it logs the upgrade and
 * clears the upgrade-ping success flag before triggering a ping. It also migrates collector and
 * anti-theft settings based on the previously saved version code, then saves the current one. With
 * a valid license, an added package is sent to NortonInitService for a malware scan. A removed
 * package has its malware entry removed, a scan-result broadcast sent and the notification level
 * updated. Failures in the licensed section are logged and recorded as crashes.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.malware.MalwareEntry;
import com.lanretro.mobilesecurity.malware.MalwareScanState;
import com.lanretro.mobilesecurity.malware.MalwareScanUtils;
import com.lanretro.mobilesecurity.malware.Settings;
import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.util.ArrayList;

public class PackageMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Data must look like "package:com.example.app"; otherwise the broadcast is ignored, since
		// the assert only fires when assertions are enabled.
		if (!intent.getDataString().startsWith("package:")) {
			assert (false);
			return;
		}
		String packageName = intent.getDataString().substring(
				"package:".length());

		// check if our apk has been replaced; if true, send install ping
		String action = intent.getAction();
		// This upgrade branch runs before the license check, so it happens even without a valid
		// license.
		if (action.equals(Intent.ACTION_PACKAGE_REPLACED)
				&& context.getPackageName().equals(packageName)) {
			Log.v("PackageMonitor", "send replace installation ping.");
			ActivityLog.logInfoResource(context,
					2131100027, 2131100074);

			SharedPreferences settings = context.getSharedPreferences(
					"NortonPingInstallOrWeekly", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorL = settings.edit();
			editorL.putBoolean("NortonUpgradePingSuccess", false);
			// commit writes synchronously, so the cleared flag is stored before triggerPing runs
			// with its third argument true.
			editorL.commit();

			PingHelper.triggerPing(context, false, true);
			try {
				PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
				
                // init collector settings
                SettingsDatabase settingsDatabase = SettingsDatabase
                        .getInstance(context);
                // Cases by saved old version code: below 255 the collector switch is set from the
                // "collector_switch" flag. For 256 or 270 it is set the same way only when
                // collection is currently off. Any other code, such as 260, leaves it untouched. A
                // null settingsDatabase counts as the flag being false.
                if (SystemUtils.getOldVersionCode(context) < 255)
                {
                    // assign default value
                    CollectorHelper.setCollectorEnabled(context,
                            settingsDatabase != null && settingsDatabase.getFlag("collector_switch"));
                }
                else if (SystemUtils.getOldVersionCode(context) == 270 || SystemUtils.getOldVersionCode(context) == 256)
                {   
                    if (!CollectorHelper.shouldCollect(context))
                    {
                        CollectorHelper.setCollectorEnabled(context,
                                settingsDatabase != null && settingsDatabase.getFlag("collector_switch"));
                    }
                }
			    
			    // An old code of 0 also passes the "below 255" branch above, so both the collector
			    // default and this anti-theft migration run.
			    if (SystemUtils.getOldVersionCode( context ) ==  0)
	                AntiTheftCommandHandler.getInstance().migrateSettings(context);
				
				// Saved last so the comparisons above see the previous code; if any earlier step
				// throws, the catch skips this save and the migration runs again on the next
				// replace.
				SystemUtils.saveOldVersionCode(context, pi.versionCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Everything below requires a valid license.
		if (!LicenseSettings.isLicenseValid(context)) {
			return;
		}

		try {
			if (Log.isLoggable("PackageMonitor", Log.DEBUG)) {
				Log.d("PackageMonitor", "onReceive begin:" + action + "," + packageName);
			}

			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// on package added, trigger scan for malware

				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(packageName, 0);
				Intent dispatchIntent = new Intent("com.lanretro.mobilesecurity.malwarescan.scan");
				dispatchIntent.setClass(context, NortonInitService.class);
				String appName = com.lanretro.mobilesecurity.malware.MalwareScanUtils
						.getAppLabel(context, packageName);
				dispatchIntent.putExtra("scan_name", appName);
				dispatchIntent.putExtra("scan_desc", packageName);
				dispatchIntent.putExtra("scan_type",
						1);
				dispatchIntent.putExtra("scan_path",
						packageInfo.applicationInfo.sourceDir);

				ArrayList<String> digests = MalwareScanUtils
						.getSignatureDigests(packageInfo.applicationInfo.sourceDir);
				// The scan signature is the first digest of the APK at sourceDir, or an empty
				// string when none is found.
				if (digests.size() > 0) {
					dispatchIntent.putExtra("scan_signature",
							digests.get(0));
				} else {
					dispatchIntent.putExtra("scan_signature", "");
				}

				// MST_ID 2 is not the delayed value 4 in NortonInitService, so the scan message is
				// posted immediately.
				dispatchIntent.putExtra("MST_ID",
						2);
				context.startService(dispatchIntent);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

				// on package removed, remove associated entries
				MalwareEntry malwareEntry = new MalwareEntry();
				// substring(8) drops "package:" (8 characters), so the entry's signature field
				// holds the package name itself.
				malwareEntry.signature = intent.getDataString().substring(8);
				malwareEntry.status = 1;

				MalwareScanState.getInstance().removeEntry(context,
						malwareEntry);

				Intent mIntent = new Intent();
				mIntent.setAction("com.lanretro.mobilesecurity.scan_result_changed");
				context.sendBroadcast(mIntent);

				// While entries remain, the level notification is shown when notifications are
				// enabled. With none left and the current level at 3, the level is refreshed when
				// enabled or all notifications are cancelled when disabled.
				if (Settings.getInstance().getFoundCount() > 0) {
					if (NotificationController.getInstance().loadEnabled(context)) {
						NotificationController.getInstance().showLevelNotification(context,
								3, 3, null);
					}
				} else {
					if (NotificationController.getInstance().getLevel() == 3) {
						if (NotificationController.getInstance().loadEnabled(context)) {
							NotificationController.getInstance().refreshLevel(context, false);
						} else {
							NotificationController.getInstance().cancelAll(context);
						}
					}
				}
			}
			
			if (Log.isLoggable("PackageMonitor", Log.DEBUG)) {
				Log.d("PackageMonitor", "onReceive Success:" + action + "," + packageName);
			}
		} catch (Exception e) {
			if (Log.isLoggable("PackageMonitor", Log.DEBUG)) {
				Log.d("PackageMonitor", "onReceive Fail", e);
			}

			e.printStackTrace();
			ApplicationLauncher.recordCrash(e);
		}
	}

}
