/*
 * Maps broadcast receiver class names to the actions they are registered for, out of a fixed set
 * of eight, by querying the package manager once per action. The map is static and shared:
 * getActions builds it on the first call and reuses it until clearCache drops it. PackageCollector
 * clears it after a full inventory pass, so receivers installed later are picked up.
 */
package com.lanretro.smrs.collector.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ReceiverActions {
    /**
     * 8 standard broadcast actions used to save system and third party
     * application receiver information
     */
    private final static String[] RECEIVER_ACTIONS = new String[]{
            "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.TIME_SET",
            "android.intent.action.MEDIA_MOUNTED",
            "android.net.conn.CONNECTIVITY_CHANGE",
            "android.net.wifi.WIFI_STATE_CHANGED",
            "android.intent.action.PHONE_STATE",
            "android.provider.Telephony.SMS_RECEIVED",
            "android.appwidget.action.APPWIDGET_UPDATE"
    };

    /**
     * Cache the actions for each receiver
     */
    private static HashMap actionsByReceiver = null;

    /**
     * Returns the cached actions for a receiver, or null if it has none.
     * The cache is built on first use.
     *
     * @param receiver receiver name
     */
    public static List getActions(String receiver, PackageManager pkgManager) {
        if (actionsByReceiver == null) {
            // Assigned before buildCache because buildCache writes into this field; receivers that
            // match none of the actions get no entry, so getActions returns null for them.
            actionsByReceiver = new HashMap();
            buildCache(pkgManager);
        }

        return (List) actionsByReceiver.get(receiver);
    }

    public static void clearCache() {
        if (actionsByReceiver != null) {
            actionsByReceiver.clear();
        }
        // Dropping the map makes the next getActions rebuild it from the current package state.
        actionsByReceiver = null;
    }

    /**
     * Builds the cache.
     */
    private static void buildCache(PackageManager pkgManager) {
        List resolves;
        List<String> actions;

        for (int i = 0; i < RECEIVER_ACTIONS.length; i++) {
            resolves = pkgManager.queryBroadcastReceivers(
                    new Intent(RECEIVER_ACTIONS[i]), PackageManager.GET_RESOLVED_FILTER
                    | PackageManager.GET_INTENT_FILTERS);
            Iterator j = resolves.iterator();
            while (j.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) j.next();
                // Keyed by class name only. A receiver that matches several actions gets one list
                // with each action appended in array order, so a receiver for BOOT_COMPLETED and
                // TIME_SET maps to both, in that order; a receiver returned twice for one action
                // gets that action twice.
                actions = (List<String>) actionsByReceiver.get(resolveInfo.activityInfo.name);
                if (actions == null) {
                    actions = new ArrayList<String>();
                    actionsByReceiver.put(resolveInfo.activityInfo.name, actions);
                }
                actions.add(RECEIVER_ACTIONS[i]);
            }
        }
    }

}
