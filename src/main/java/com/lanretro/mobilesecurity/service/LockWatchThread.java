/*
 * Polls every two seconds and starts LockService's lock screen activity whenever
 * LockService.locked is false and no emergency call screen is showing. Interrupting the thread
 * ends the loop and stops the service.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Intent;
import android.util.Log;

final class LockWatchThread extends Thread {

	private LockService service;
	
	LockWatchThread(LockService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		try {
			while (true) {
				if (!LockService.locked && !service.antiTheft.isInEmergencyCallScreen()) {
					Intent i = new Intent(service, LockService.lockScreenClass);
					// NEW_TASK is required because the activity is started from a Service context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(i);
				}
				sleep(2000);
			}
		} catch (InterruptedException e) {
			Log.v("LockService", "LockService stopped.");
			service.stopSelf();
		}
		
	}
}
