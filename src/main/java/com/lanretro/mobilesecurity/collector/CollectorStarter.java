/*
 * Turns the background collector on or off by storing the enabled flag through CollectorHelper and
 * starting or cancelling the CollectorService alarm; collect reroutes a received intent to the
 * init service.
 */
package com.lanretro.mobilesecurity.collector;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.service.CollectorService;
import com.lanretro.mobilesecurity.service.NortonInitService;
import com.lanretro.smrs.collector.settings.CollectorHelper;

public final class CollectorStarter {
    public static void startCollector(Context context) {
        CollectorHelper.setCollectorEnabled(context, true);
        CollectorService.startAlarm(context);
    }

    public static void collect(Context context, Intent intent) {
        Log.d("Collector", "collect data");
        intent.setClass(context, NortonInitService.class);
        // The original action is saved before the next line overwrites it; the caller's intent
        // object itself is rewritten, not copied.
        intent.putExtra("orig_action", intent.getAction());
        intent.setAction("com.lanretro.mobilesecurity.collector");
        context.startService(intent);
    }

    public static void stopCollector(Context context) {
        CollectorHelper.setCollectorEnabled(context, false);
        CollectorService.cancelAlarm(context);
    }
}
