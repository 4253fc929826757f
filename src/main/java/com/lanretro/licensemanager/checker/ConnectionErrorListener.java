/*
 * Receives connection errors from the license library. Terminal ones, except code -2003, go to the
 * EulaAgreement listener as the result code's string form, and non-terminal errors are ignored.
 */
package com.lanretro.licensemanager.checker;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.EventCode;
import com.dorbetra.lmclientlibrary.android.ResultCode;
import com.lanretro.licensemanager.EulaAgreement;

/**
 *  Reports errors from the license server connection to the registered listener
 */
public final class ConnectionErrorListener implements EventCode {
    private DorbetraLicenseChecker checker;

    protected ConnectionErrorListener(DorbetraLicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onError(ResultCode rc) {
        if (rc.isTerminal()) {
            Log.v("DorbetraLicenseChecker", "Error occured when Dorbetra connect to server");
            Log.v("DorbetraLicenseChecker", rc.getDescription());

            // Terminal code -2003 is only logged, so the listener never hears of it.
            if (rc.isSameAs(-2003)) {

                // Ignore
            } else {
                // The listener may be unset, and then nothing is forwarded.
                if (EulaAgreement.getListener() != null)
                    EulaAgreement.getListener().onLicenseError(rc.toString());
            }
        }
    }

}
