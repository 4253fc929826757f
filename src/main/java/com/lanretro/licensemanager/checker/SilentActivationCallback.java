/*
 * Ends a silent activation attempt. Whether access is granted or denied, the stored callback is
 * posted to the app context's main looper after a delay, and the client's license details are
 * logged.
 */
package com.lanretro.licensemanager.checker;

import android.os.Handler;
import android.util.Log;

import com.dorbetra.lmclientlibrary.android.ConversationHandler;
import com.dorbetra.lmclientlibrary.android.ResultCode;

/**
 * Silent activation
 */
public final class SilentActivationCallback extends ConversationHandler {
    private Runnable callback;
    private long delayMillis;

    protected SilentActivationCallback(Runnable callback, long delayMillis) {
        super(0);
        this.callback = callback;
        this.delayMillis = 1000;
    }

    private void notifySilentActivationDone() {
        // This class holds no activity, so the main looper comes from the static app context of
        // DorbetraLicenseChecker.
        new Handler(DorbetraLicenseChecker.appContext.getMainLooper()).postDelayed(this.callback, this.delayMillis);
        DorbetraLicenseChecker.logLicenseDetails(DorbetraLicenseChecker.appContext, "After SilentActivation");
    }

    @Override
    public final void onAccessGranted() {
        Log.v("DorbetraLicenseChecker", "onAccessGranted");
        notifySilentActivationDone();
    }

    @Override
    public final void onAccessDenied(ResultCode rc) {
        // The superclass's denial handling runs before the denial is logged.
        super.onAccessDenied(rc);
        Log.v("DorbetraLicenseChecker", "onAccessDenied");
        Log.v("DorbetraLicenseChecker", rc.getDescription());
        notifySilentActivationDone();
    }
}
