package com.lanretro.licensemanager;

/**
 * Told about terminal errors of the licence server connection (registered with
 * EulaAgreement.registerErrorListener).
 */
public interface LicenseCallback {
    void onLicenseError(String errorCode);
}
