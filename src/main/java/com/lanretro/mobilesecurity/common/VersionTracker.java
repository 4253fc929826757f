/*
 * Reads this app's own versionCode from the package manager and stores it through
 * SystemUtils.saveOldVersionCode. Any lookup failure is printed and nothing is stored.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class VersionTracker {

	public final static void updateStoredVersion(final Context iContext) {
		PackageInfo packageInfo;
		try {
			packageInfo = iContext.getPackageManager().getPackageInfo(
					iContext.getPackageName(), 128);
			SystemUtils.saveOldVersionCode(iContext,
					packageInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
