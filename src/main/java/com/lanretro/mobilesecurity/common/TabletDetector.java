/*
 * Decides whether the device is Wi-Fi only by looking up Build.MODEL in a comma-separated model
 * list kept in tablet_prefs. checkTabletList replaces that list with LicenseSettings' knownDevList
 * when the latter has more entries. detectDeviceType, called on the singleton, reads the list and
 * records the result in two bit flags and the wifiOnly field. It also writes
 * freemium_is_imei_device to the default preferences.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.license.LicenseSettings;

import java.util.ArrayList;

public final class TabletDetector {

	private static TabletDetector instance = null;

	public final static int IMEI_STATE = 1;

	public final static int COST_STATE = 2;

	private int flags = 0;

	private boolean wifiOnly = false;

	public static void checkTabletList(final Context iContext) {
		SharedPreferences prefs;
		String storedList;
		String knownList;
		SharedPreferences.Editor editor;

		prefs = iContext.getSharedPreferences(
				"tablet_prefs", Context.MODE_PRIVATE);
		storedList = prefs.getString("tablet_devices_list", "");
		knownList = LicenseSettings.getString("knownDevList", "");
		// Only a non-empty known list with strictly more entries replaces the stored one. For
		// example, a stored "" splits into one element and a known "A,B" into two, so it is
		// replaced. The model check below is a substring test on the whole string.
		if (storedList.split(",").length < knownList.split(",").length
				&& !TextUtils.isEmpty(knownList)) {
			editor = prefs.edit();
			editor.putString("tablet_devices_list", knownList);
			editor.commit();
			if (knownList.contains(Build.MODEL)) {
				SystemUtils.markInList(iContext, true);
			}
		}
	}

	public final boolean isWifiOnly() {
		return wifiOnly;
	}

	private TabletDetector() {
	}

	public final static TabletDetector getInstance() {
		synchronized (TabletDetector.class) {
			if (instance == null) {
				instance = new TabletDetector();
			}
			return instance;
		}
	}

	/**
	 * IMEI_STATE and COST_STATE are separate bits, so flags can hold both: setting 1 and then 2
	 * gives 3.
	 */
	private void setFlag(final int iFlagToSet) {
		flags |= iFlagToSet;
	}

	public final void detectDeviceType(final Context iContext) {
		SharedPreferences prefs;
		
		if (isFlagSet(IMEI_STATE)) {
			clearFlag(IMEI_STATE);
		}
		if (isFlagSet(COST_STATE)) {
			clearFlag(COST_STATE);
		}
		prefs = PreferenceManager
				.getDefaultSharedPreferences(iContext);
		final SharedPreferences.Editor editor = prefs
				.edit();

        String s = iContext.getSharedPreferences("tablet_prefs", Context.MODE_PRIVATE).getString("tablet_devices_list", "");
        final String[] devices = s.split(",");
        final ArrayList<String> list = new ArrayList<String>();
        // Entries are compared whole and untrimmed, so a stored "A, B" holds the second model as "
        // B".
        for (final String device : devices) {
            list.add(device);
        }
        if (!list.contains(Build.MODEL)) {
            this.setFlag(TabletDetector.IMEI_STATE);
            this.setFlag(TabletDetector.COST_STATE);
            Log.d("NMSFeature", "This is IMEI device !");
            editor.putBoolean("freemium_is_imei_device", true);
        } 
        else {
            wifiOnly = true;
            // checkTabletList can also set already_in_list. The warning is set only when neither
            // path has marked the model yet.
            if (!iContext.getSharedPreferences("tablet_prefs", Context.MODE_PRIVATE).getBoolean("already_in_list", false)) {
                SystemUtils.markInList(iContext, true);
                SystemUtils.setTabletWarning(iContext, true);
            }
            Log.d("NMSFeature", "This is WIFI only device !");
            editor.putBoolean("freemium_is_imei_device", false);
        }
        editor.commit();
    }

	/**
	 * For example, flags 3 checked with 2 gives 2, so true; flags 1 checked with 2 gives 0, so
	 * false.
	 */
	public final boolean isFlagSet(final int iFlagToCheck) {
		if ((iFlagToCheck & flags) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private void clearFlag(final int iFlagToDiscard) {
		flags &= ~iFlagToDiscard;
	}
}
