/*
 * Forwards system time ticks and Wi-Fi state changes to the LicenseData it was built with, so the
 * license is rechecked while the app runs. Every tick checks the system time. Every tenth tick
 * also refreshes and calls checkNetwork(0), and Wi-Fi becoming enabled calls checkNetwork().
 */
package com.lanretro.licensemanager.aminappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Receives the time tick and Wi-Fi broadcasts for the license data.
 */
final class LicenseTickReceiver extends BroadcastReceiver {
    private LicenseData licenseData = null;

    LicenseTickReceiver(LicenseData data) {
        this.licenseData = data;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            Log.d("AMLicenseHolder", "receive ACTION_TIME_TICK Broadcast !");
            licenseData.checkSystemTime();
            // tickCount comes from the shared LicenseData and is not changed here; only counts
            // divisible by 10, including 0, trigger the refresh and network check.
            if (licenseData.tickCount % 10 == 0) {
                licenseData.refresh();
                licenseData.checkNetwork(0);
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Log.d("AMLicenseHolder", "NETWORK_STATE_CHANGED ......");
            return;
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Log.d("AMLicenseHolder", "WIFI state = " + wifiManager.getWifiState());
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                licenseData.checkNetwork();
            }
        } else {
            Log.e("AMLicenseHolder", "unexpected action: " + action);
            return;
        }
    }
}
