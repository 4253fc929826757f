/*
 * Runs license activation on its own thread for ConnectivityReceiver, logging with the receiver's
 * tag. It passes the application context and a null callback, so nothing runs after activation.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.license.LicenseSettings;

final class LicenseReactiveThread extends Thread {
    private ConnectivityReceiver receiver;
    private Context context;

    LicenseReactiveThread(ConnectivityReceiver theReceiver, Context theContext) {
        receiver = theReceiver;
        context = theContext;
    }

    @Override
    public final void run() {
        Log.d(receiver.logTag, "Enter license reactive thread.");
        LicenseSettings licenseSettings = LicenseSettings.getInstance(context);
        licenseSettings.activateLicense((Context) context.getApplicationContext(), null);
    }
}
