/*
 * Starts and stops a lock-watching thread in response to "Lock" and "Unlock" start intents; the
 * static lock and unlock helpers send those intents to this same service. Only one watch thread is
 * started while another is alive, and a restart with a null intent is treated as "Lock". onCreate
 * creates an EmergencyCallState for this service, and a static volatile flag can be set through
 * setLocked.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanretro.mobilesecurity.ui.antitheft.TabLockScreen;

public class LockService extends Service {

	private final String tag = "LockService";
	/**
	 * Volatile so a value set through setLocked on one thread is seen by others.
	 */
	static volatile boolean locked = false;
	com.lanretro.mobilesecurity.antitheft.EmergencyCallState antiTheft = null;

	public static Class lockScreenClass = TabLockScreen.class;

	private LockWatchThread lockThread = null;
	
	public static void lock(Context context) {
		Intent intent = new Intent(context, LockService.class);
		intent.setAction("Lock");
		context.startService(intent);
	}

	private void handleIntent(Intent intent) {
		// Defaults to "Lock" so that a sticky restart with a null intent resumes locking.
		String action = "Lock";
		if (intent != null) {
			action = intent.getAction();
		}

		if (action.equals("Lock")) {
			// A repeated "Lock" while the thread is alive does nothing; a new thread replaces a
			// finished one.
			if (lockThread == null || !lockThread.isAlive()) {
				lockThread = new LockWatchThread(this);
				Log.v(tag, "Start locking.");
				lockThread.start();
			}
		}
		else if (action.equals("Unlock")) {
			if (lockThread != null && lockThread.isAlive()) {
				Log.v(tag, "Stop lock thread.");
				// "Unlock" only interrupts the thread; the field keeps the old reference until a
				// later "Lock" finds it no longer alive.
				lockThread.interrupt();
			}
		}
	}
	
	public static void setLocked(boolean locked) {
		LockService.locked = locked;
	}
	
	public static void unlock(Context context) {
		Intent intent = new Intent(context, LockService.class);
		intent.setAction("Unlock");
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		antiTheft = new com.lanretro.mobilesecurity.antitheft.EmergencyCallState(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return START_STICKY;
	}

}
