/*
 * Base class for the SD card wipers: it finds extra storage paths for the current device model and
 * passes each existing one to the subclass's wipeSdCardPath(). Candidates are one built-in entry
 * plus entries stored as "maker,model,path" items separated by ";", where %SDCARD% stands for the
 * external storage path. SdCardWiper and SdCardWiper2 provide wipeSdCard and wipeSdCardPath.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

abstract class SdCardDeviceFinder {
	/**
	 * Preference key, in the "RemoteWipeAndLock" file, whose value lists the extra device entries.
	 */
	private final String deviceKey = "SpecialSDCardDevice";

	final String wipeFoundSdCards(final Context context) {
		List<SdCardEntry> models = new ArrayList<SdCardEntry>();
		// Built-in device entry
		models.add(new SdCardEntry("Samsung", "GT-I9000",
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/sd"));

		SharedPreferences prefs = context.getSharedPreferences(
				"RemoteWipeAndLock", Context.MODE_PRIVATE);
		String deviceString = prefs.getString(deviceKey, "");
		String[] deviceArray = deviceString.split(";");
		for (String s : deviceArray) {
			String[] deviceDetail = s.split(",");
			// Items without exactly three comma-separated fields are skipped, including the empty
			// item that an empty preference produces.
			if (deviceDetail.length != 3) {
				continue;
			}
			// For example "maker,model,%SDCARD%/ext" gives the path "<external storage path>/ext".
			if (deviceDetail[2].indexOf("%SDCARD%") != -1) {
				deviceDetail[2] = deviceDetail[2].replace("%SDCARD%",
						Environment.getExternalStorageDirectory()
								.getAbsolutePath());
			}
			models.add(new SdCardEntry(deviceDetail[0], deviceDetail[1],
					deviceDetail[2]));
		}

		for (SdCardEntry entry : models) {
			Log.i("AntiTheft", entry.manufacturer + " " + entry.model + " "
					+ entry.path);
			// An entry is used only when both the manufacturer and the model match the running
			// device, ignoring case, and its path exists.
			if (!Build.MANUFACTURER.equalsIgnoreCase(entry.manufacturer)) {
				continue;
			}

			if (!Build.MODEL.equalsIgnoreCase(entry.model)) {
				continue;
			}
			final File targetPath = new File(entry.path);
			if (targetPath.exists()) {

				Log.v("AntiTheft", "The 2nd sdcard: " + entry.path);

				wipeSdCardPath(entry.path);
			}
		}

		// Always returns null; results come only from the wipeSdCardPath calls.
		return null;
	}

	public abstract boolean wipeSdCard(Context context);

	abstract void wipeSdCardPath(String path);

}
