/*
 * Records the current SIM's IMSI as the stored baseline. It polls the subscriber ID once a second,
 * for up to 60 attempts, while the ID is empty and a SIM is present. It then commits whatever it
 * has, possibly empty, to "sim_imsi" and clears WipeLockPrefs.imsiSyncing.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

final class ImsiSaveTask implements Runnable {

    private Context context;

    ImsiSaveTask(Context c) {
        this.context = c;
    }

    @Override
    public final void run() {
        // Also set here, so running the task directly still stops startImsiSync from launching
        // another sync.
        WipeLockPrefs.imsiSyncing = true;
        String imsi = WipeLockPrefs.getSubscriberImsi(context.getApplicationContext());
        int count = 0;
        // getSubscriberImsi returns "" rather than null while the IMSI is unavailable
        while (count < 60 && TextUtils.isEmpty(imsi) && WipeLockPrefs.isSimPresent(context.getApplicationContext())) {
            try {
                Thread.sleep(1000);
            }  catch (InterruptedException e ) {
                Log.e("Settings", "Exception happened in thread sleep");
            }
            imsi = WipeLockPrefs.getSubscriberImsi(context.getApplicationContext());
            count++;
        }
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        // A SIM removed during the wait ends the loop, and an empty baseline is stored.
        preferences.putString("sim_imsi", (imsi == null ? "" : imsi));
        preferences.commit();
        WipeLockPrefs.imsiSyncing = false;
    }
}
