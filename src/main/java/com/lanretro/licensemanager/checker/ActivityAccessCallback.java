/*
 * Bridges an access check result back to the caller's activity. Whether access is granted or
 * denied, the caller's runnable is posted to the activity's main looper after the given delay, and
 * the current license details are logged. On a grant it first asks the shared client to request
 * access again for the same activity.
 */
package com.lanretro.licensemanager.checker;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorbetra.lmclientlibrary.android.AccessOptions;
import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationHandler;
import com.dorbetra.lmclientlibrary.android.ResultCode;

/**
 * Handles the result of an access check.
 * The callback is run after the given delay, whether access was granted or denied.
 */
public final class ActivityAccessCallback extends ConversationHandler {
    private Activity activity;
    private Runnable runnable;
    private long delayMillis;

    /**
     * The superclass is built with 0. A delayMillis of 0 queues the runnable to run as soon as the
     * main loop reaches it.
     */
    protected ActivityAccessCallback(Activity currentActivity, Runnable runnable, long delayMillis) {
        super(0);
        this.activity = currentActivity;
        this.runnable = runnable;
        this.delayMillis = delayMillis;
    }

    private void notifyLicenseStatusChanged() {
        // Posting through the main looper runs the runnable on the UI thread, whichever thread
        // calls this method.
        Handler handler = new Handler(activity.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
        DorbetraLicenseChecker.logLicenseDetails(activity, "LicenseStatusChanged");
    }

    @Override
    public final void onAccessGranted() {
        Log.v("DorbetraLicenseChecker", "onAccessGranted");
        ClientInfo.getInstance().requestAccess(activity, new AccessOptions(0), null, true);
        notifyLicenseStatusChanged();
    }
    @Override
    public final void onAccessDenied(ResultCode rc) {
        super.onAccessDenied(rc);
        Log.v("DorbetraLicenseChecker", "onAccessDenied");
        Log.v("DorbetraLicenseChecker", rc.getDescription());
        notifyLicenseStatusChanged();
    }
}
