/*
 * Answers StatusService's binder query. The device counts as secure only when the license is
 * activated, not expired, and the level for index 0 is anything other than 3.
 */
package com.lanretro.mobilesecurity.service;

import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.status.SecurityStatusStub;

final class StatusBinder extends SecurityStatusStub {
	private StatusService context;
	
	StatusBinder(StatusService service) {
		context = service;
	}

	@Override
	public final boolean isSecure() {
		if (!LicenseSettings.isActivated(context))
			return false;
		if (LicenseSettings.isLicenseExpired(context))
			return false;
		if (LicenseSettings.getLevelFor(context, 0) != 3)
			return true;
		else
			return false;
	}
}
