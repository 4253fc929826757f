package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;

/**
 * Receives BOOT_COMPLETED. The broadcast starts the process, so ApplicationLauncher.onCreate runs
 * first: it re-checks the anti-theft lock (PeriodicTask) and re-arms the alarms 30 s later
 * (PostEulaInitializer). Nothing more is left to do here.
 */
public class NortonBootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BootCompleted", "boot completed");
	}

	/**
	 * Whether a shown lock screen must close: true once a remote passcode reset (UNLOCK) was
	 * requested and not yet cleared.
	 */
	public static boolean shouldFinishLockScreen() {
		return AntiTheftCommandHandler.isPasscodeResetRequested();
	}
}
