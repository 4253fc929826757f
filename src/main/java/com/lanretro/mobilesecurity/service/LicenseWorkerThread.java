/*
 * Runs license activation on its own thread for AgreeEulaReceiver, handing the stored runnable to
 * activateLicense as its callback. Unlike LicenseReactiveThread, it passes the stored context as
 * given rather than the application context.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.license.LicenseSettings;

final class LicenseWorkerThread extends Thread {
    private AgreeEulaReceiver receiver;
    private Context context;
    private Runnable runnable;

    LicenseWorkerThread(AgreeEulaReceiver theReceiver, Context theContext, Runnable theRunnable) {
        receiver = theReceiver;
        context = theContext;
        runnable = theRunnable;
    }

    @Override
    public final void run() {
        Log.d("SilentDebug", "run on working thread.");
        LicenseSettings licenseSettings = LicenseSettings.getInstance(context);
        licenseSettings.activateLicense(context, runnable);
    }
}
