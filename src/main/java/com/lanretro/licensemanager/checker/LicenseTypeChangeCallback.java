/*
 * Runs when the client finishes a license check. It compares the checker's current license type
 * with the value stored under new_license_type. When they differ, it logs the new license details,
 * stores the previous value under old_license_type and stores the current one under
 * new_license_type.
 */
package com.lanretro.licensemanager.checker;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.ChangeListener;
import com.lanretro.licensemanager.EulaAgreement;

/**
 * Implements a ChangeListener for license type.
 *
 * Monitors the check result and records the license type when it changes.
 */
final class LicenseTypeChangeCallback implements ChangeListener {
    private DorbetraLicenseChecker checker;

    LicenseTypeChangeCallback(DorbetraLicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onLicenseCheckFinished() {
        Log.v("DorbetraLicenseChecker", "Enter license call back");
        // EulaAgreement is initialized with the app context before any stored value is read.
        EulaAgreement.initialize(DorbetraLicenseChecker.appContext);
        String newType = this.checker.getLicenseType().toString();
        String oldType =  EulaAgreement.getValue(DorbetraLicenseChecker.appContext, "new_license_type");

        // If oldType is null, equals returns false and the change branch runs.
        if (!newType.equals(oldType)) {
            Log.v("DorbetraCallback", "License type changed");
            Log.v("DorbetraCallback", "License type:" + checker.getLicenseType().toString());
            // Without a license, the product name comes from an app string resource instead of the
            // client.
            Log.v("DorbetraCallback", "License product name:" + (checker.licenseManager.hasLicense() ? checker.licenseManager.getString("product.name") : DorbetraLicenseChecker.appContext.getString(2131099698)));
            String actCode = checker.licenseManager.getString("license.activationCode");
            // The activation code itself is not written to the log
            Log.v("DorbetraCallback", "License actcode:" + (actCode == null ? null : "****"));
            Log.v("DorbetraCallback", "License status:" + checker.getLicenseStatus());
            // oldType was read before either write, so this stores the value that was current
            // before this check.
            EulaAgreement.setValue(DorbetraLicenseChecker.appContext, oldType, "old_license_type");
            EulaAgreement.setValue(DorbetraLicenseChecker.appContext, newType, "new_license_type");
        }
    }
}
