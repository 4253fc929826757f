/*
 * Alarm thread that, when run, calls the anti-theft handler's markWiped and stores license level 1
 * if licensed, or 0 otherwise. It then posts a PostEulaInitializer to run 30 seconds later.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.os.Handler;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.license.LicenseSettings;

public final class PeriodicTask extends BaseAlarmThread {

	private Handler handler;

	public PeriodicTask(final Context iContext) {
		super(iContext, null);
		// Handler() binds to the Looper of the thread that builds this object. That thread must
		// have a Looper, and it runs the delayed initializer.
		this.handler = new Handler();
	}

	@Override
	public final void run() {
		final int iLevel;
		AntiTheftCommandHandler.getInstance().markWiped(this.context);
		final Context context = this.context;
		if (LicenseSettings.isLicensed(this.context)) {
			iLevel = 1;
		} else {
			iLevel = 0;
		}
		LicenseSettings.setLevel(context, iLevel);
		this.handler.postDelayed(new PostEulaInitializer(
				this), 30000L);
	}
}
