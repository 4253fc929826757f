/*
 * Bound service that returns one StatusBinder, created together with the service, from every
 * onBind. Start requests do nothing, and onStartCommand returns 0, the value of
 * START_STICKY_COMPATIBILITY.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanretro.mobilesecurity.status.SecurityStatusStub;

public class StatusService extends Service {
    private final SecurityStatusStub binder = new StatusBinder(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 0;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onStart(Intent intent, int startId){}
	@Override
	public void onCreate(){
		super.onCreate();
	}

}
