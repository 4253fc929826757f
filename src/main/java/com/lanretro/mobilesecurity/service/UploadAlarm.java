package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver that's invoked when the upload alarm is triggered and
 * forwards the upload request to the collector.
 */
public class UploadAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setAction("com.lanretro.smrs.collector.UPLOAD_DATA");
		Log.d("Collector", "upload data");
		intent.setClass(context, NortonInitService.class);
		intent.putExtra("orig_action", intent.getAction());
		intent.setAction("com.lanretro.mobilesecurity.collector");
		context.startService(intent);
	}	
}
