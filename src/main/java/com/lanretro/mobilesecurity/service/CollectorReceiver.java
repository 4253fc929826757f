/*
 * Logs the action of each broadcast it receives and passes the intent, unchanged, to
 * CollectorStarter.collect.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.collector.CollectorStarter;

public class CollectorReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.d("CollectorReceiver", intent.getAction());
        CollectorStarter.collect(context, intent);
    }
}
