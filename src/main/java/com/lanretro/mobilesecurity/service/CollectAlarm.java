package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.collector.CollectorStarter;

/**
 * Sends intents to trigger a current collection of data.
 */
public class CollectAlarm extends BroadcastReceiver {
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public void onReceive(Context context, Intent intent) {
        intent.setAction("com.lanretro.smrs.collector.COLLECT_DATA");
        CollectorStarter.collect(context, intent);
    }
}
