/*
 * Keeps one process-wide CollectorDataProvider. It is built on the first request under the class
 * lock, attached to the application context and started by calling onCreate directly. Later calls
 * return it and ignore their context.
 */
package com.lanretro.smrs.collector.provider;

import android.content.Context;

public final class CollectorProviderHolder {
    private static CollectorDataProvider instance = null;

    public static CollectorDataProvider getInstance(Context context) {
        synchronized( CollectorProviderHolder.class ) {
            if( instance != null )
                return instance;

            instance = new CollectorDataProvider();
            instance.attachInfo(context.getApplicationContext(), null);
            instance.onCreate();
            return instance;
        }
    }

}
