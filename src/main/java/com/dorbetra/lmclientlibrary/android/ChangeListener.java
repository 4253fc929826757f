package com.dorbetra.lmclientlibrary.android;

/**
 * Told when a licence check has finished, so that a change of the licence can be seen.
 */
public interface ChangeListener {

    void onLicenseCheckFinished();
}
