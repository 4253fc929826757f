/*
 * Keeps the ServiceMarkerInterface passed to its constructor; onReceive has an empty body, so
 * every broadcast it receives is ignored.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UIRefreshReceiver extends BroadcastReceiver {
    private ServiceMarkerInterface refresher;

    public UIRefreshReceiver(ServiceMarkerInterface refresher){
      this.refresher = refresher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
