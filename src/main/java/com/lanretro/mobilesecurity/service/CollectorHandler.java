/*
 * Runs collector intents on the looper passed to the constructor. Each message carries an Intent
 * whose real action was stored in the "orig_action" extra; that action is put back before the
 * intent goes to the collector engine.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class CollectorHandler extends Handler {

	private CollectorService collector;

	public CollectorHandler(CollectorService collectorService, Looper looper) {
		super(looper);
		this.collector = collectorService;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent origIntent = (Intent) msg.obj;
		// a sticky restart hands every hosted service a null intent: nothing to collect
		if (origIntent == null) {
			return;
		}
		// The extras are read without a null check, so every sender must put "orig_action" on the
		// intent, as the upload alarm does.
		origIntent
				.setAction(origIntent.getExtras().getString("orig_action"));
		Log.d("Collector", "handle Action: " + origIntent.getAction());
		this.collector.collectorEngine.handleIntent(this.collector.service, origIntent);	
	}

}
