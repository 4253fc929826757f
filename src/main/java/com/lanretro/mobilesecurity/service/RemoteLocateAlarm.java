/*
 * When the locate alarm fires, stops location updates, replies with the location, and clears the
 * locating state with false, in that order on the shared RemoteLocator.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.antitheft.RemoteLocator;

public class RemoteLocateAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		RemoteLocator.getInstance().stopLocationUpdates(context);
		RemoteLocator.getInstance().replyWithLocation(context);
		RemoteLocator.getInstance().clearLocating(false);

	}

}
