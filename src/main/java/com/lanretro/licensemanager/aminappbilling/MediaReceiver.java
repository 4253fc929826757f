/*
 * Reacts to storage media broadcasts for the LicenseData it was built with. Only a finished media
 * scan makes it refresh the license data, while mount and unmount are logged and ignored, and any
 * other action is logged as an error.
 */
package com.lanretro.licensemanager.aminappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This Broadcast receiver will receive:
 * Intent.ACTION_MEDIA_MOUNTED
 * Intent.ACTION_MEDIA_SCANNER_FINISHED
 * Intent.ACTION_MEDIA_UNMOUNTED
 */
final class MediaReceiver extends BroadcastReceiver {
    private LicenseData licenseData = null;

    MediaReceiver(LicenseData data) {
        this.licenseData = data;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        /*
         * SD card Mount
         */
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            Log.d("AMLicenseHolder", "SD card: ACTION_MEDIA_MOUNTED!");
            return;

            /*
             * SD card Scanner
             */
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            Log.d("AMLicenseHolder", "SD card: ACTION_MEDIA_SCANNER_FINISHED!");
            // The refresh runs once the scan has finished rather than at mount, so mount and
            // unmount alone never change the license data.
            licenseData.refresh();
            return;

            /*
             * SD card unmount
             */
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            Log.d("AMLicenseHolder", "SD card: ACTION_MEDIA_UNMOUNTED!");
            return;
        } else {
            Log.e("AMLicenseHolder", "unexpected action: " + action);
            return;
        }
    }
}
