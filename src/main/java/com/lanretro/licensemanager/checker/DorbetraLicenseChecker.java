/*
 * Adapts the shared ClientInfo license client to the app's LicenseChecker contract. The
 * constructor initializes the client, registers the library's layouts and strings, sets an offline
 * grace period on result code 10100, seeds the stored license type, and attaches one
 * LicenseTypeChangeCallback. Later calls query the client for type, status and remaining days, or
 * start checks whose results arrive through ActivityAccessCallback, SilentActivationCallback and
 * ConnectionErrorListener. Those callbacks read the base class's static appContext and this
 * class's licenseManager.
 */
package com.lanretro.licensemanager.checker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorbetra.lmclientlibrary.android.ChangeListener;
import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ResultCode;
import com.dorbetra.lmclientlibrary.android.model.LicenseStatus;
import com.dorbetra.lmclientlibrary.android.resources.ResourceIds;
import com.dorbetra.lmclientlibrary.android.localization.Registry;
import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.LicenseState;

/**
 * Checker implementation for the Dorbetra license client library.
 */
public class DorbetraLicenseChecker extends com.lanretro.licensemanager.LicenseChecker {
    /**
     * True when assertions are off for this class. In that case getLicenseType maps an unknown
     * product type to FIXED instead of throwing.
     */
    private static boolean assertionsDisabled = !DorbetraLicenseChecker.class.desiredAssertionStatus();
    /**
     * Set once in the constructor to the ClientInfo singleton; it is package-visible and
     * LicenseTypeChangeCallback reads it directly.
     */
    ClientInfo licenseManager = null;

    public DorbetraLicenseChecker(Context context, int gracePeriodDays, String username, String password, String productName, String shard) {
        super(context);
        assert (licenseManager == null);
        Log.i("DorbetraLicenseChecker", "initManager with: " + username + productName + shard);
        ClientInfo.initialize(appContext, username, password, shard);
        ResourceIds.disable(false);
        // Each name maps a key the library looks up to a resource in the library's own R class.
        ResourceIds.registerLayout("form", com.dorbetra.lmclientlibrary.android.R.layout.form);
        ResourceIds.registerLayout("form_bottom_button_group", com.dorbetra.lmclientlibrary.android.R.layout.form_bottom_button_group);
        ResourceIds.registerLayout("form_button_bottom", com.dorbetra.lmclientlibrary.android.R.layout.form_button_bottom);
        ResourceIds.registerLayout("form_help_button", com.dorbetra.lmclientlibrary.android.R.layout.form_help_button);
        ResourceIds.registerStyle("form", com.dorbetra.lmclientlibrary.android.R.style.dorbetra_form);
        ResourceIds.registerId("title", com.dorbetra.lmclientlibrary.android.R.id.title);
        ResourceIds.registerId("content", com.dorbetra.lmclientlibrary.android.R.id.content);
        ResourceIds.registerId("bottom_buttons", com.dorbetra.lmclientlibrary.android.R.id.bottom_buttons);
        ResourceIds.registerId("button_group", com.dorbetra.lmclientlibrary.android.R.id.button_group);
        ResourceIds.registerId("form_button_label", com.dorbetra.lmclientlibrary.android.R.id.form_button_label);
        ResourceIds.registerId("form_help_button", com.dorbetra.lmclientlibrary.android.R.id.form_help_button);
        ResourceIds.disable(false);
        this.licenseManager = ClientInfo.getInstance();
        this.licenseManager.setOfflineMode(false);
        ResultCode rc = this.licenseManager.getResultCode(0);
        if (rc.isSameAs(10100)) {
            // Days are widened to long before multiplying by 86,400,000 ms. For example, 30 days
            // gives 2,592,000,000, which is above Integer.MAX_VALUE, so int arithmetic would
            // overflow.
            this.licenseManager.setOfflineGracePeriod(((long) gracePeriodDays) * 86400000, new int[]{0});
            logLicenseDetails(DorbetraLicenseChecker.appContext, "Set offline grace period");
        }
        Registry.register(new StringResourceProvider(appContext));
        // Seeds the stored type with OFFLINE_GRACE_PERIOD on each construction, so
        // LicenseTypeChangeCallback sees a change when a finished check reports any other type.
        EulaAgreement.setValue(appContext, LicenseState.OFFLINE_GRACE_PERIOD.toString(), "new_license_type");
        // Adds the listener only when the client has none, so a second checker does not register a
        // second callback on the shared client.
        if (this.licenseManager.getLicenseListeners().isEmpty()) {
            ChangeListener licenseListener = new LicenseTypeChangeCallback(this);
            this.licenseManager.addLicenseListener(licenseListener);
        }
    }

    @Override
    public final LicenseState getLicenseType() {
        if (!this.licenseManager.hasLicense()) {
            return LicenseState.OFFLINE_GRACE_PERIOD;
        }
        // The product.type codes, as logged by logLicenseDetails, are 1 FIXED, 2 MANAGED, 3
        // PERPETUAL and 4 TRIAL. Type 2 counts as MANAGED only when auto renew is on.
        Number licenseType = this.licenseManager.getNumber("product.type");
        if (licenseType.intValue() == 4) {
            return LicenseState.TRIAL;
        }
        if (licenseType.intValue() == 1) {
            return LicenseState.FIXED;
        }
        if (licenseType.intValue() == 2) {
            // A missing value, or anything other than "On" in any letter case, yields FIXED, while
            // "ON" or "on" yields MANAGED.
            String autoRenew = this.licenseManager.getString("payment.autorenew");
            if (autoRenew == null) {
                Log.v("DorbetraLicenseChecker", "auto renew null");
                return LicenseState.FIXED;
            } else if (autoRenew.equalsIgnoreCase("On")) {
                Log.v("DorbetraLicenseChecker", "auto renew on");
                return LicenseState.MANAGED;
            } else {
                Log.v("DorbetraLicenseChecker", "auto renew off");
                return LicenseState.FIXED;
            }
        } else if (licenseType.intValue() == 3) {
            return LicenseState.PERPETUAL;
        } else {
            // An unknown type code returns FIXED when assertions are disabled and throws
            // AssertionError when they are enabled.
            if (assertionsDisabled) {
                return LicenseState.FIXED;
            }
            throw new AssertionError();
        }
    }

    @Override
    public final void verifyAccess(Activity activity, Runnable callback) {
        // A zero delay runs the callback as soon as the result arrives, unlike the 2000 ms used in
        // checkAccess.
        ActivityAccessCallback accessCallback = new ActivityAccessCallback(activity, callback, 0);
        ConnectionErrorListener errorListener = new ConnectionErrorListener(this);
        ClientInfo.checkAccess(accessCallback, errorListener);
    }

    @Override
    public final void activateSilently(Context context, Runnable callback) {
        this.licenseManager.setOfflineMode(false);
        // When the license manager is disabled this does nothing, and the callback is never run.
        if (LicenseManager.getInstance(this.appContext).isEnabled()) {
            Log.v("DorbetraLicenseChecker", "Silent Activation");
            ClientInfo.checkAccess("silentInstallation", new SilentActivationCallback(callback, 1000), new ConnectionErrorListener(this));
        }
    }

    @Override
    public final long getRemainingDays() {
        long remainingDays = 0;
        try {
            // With a license the server's remainingDays is used. Otherwise the grace milliseconds
            // become whole days: 90,000,000 ms gives (90,000,000 + 86,399,999) / 86,400,000 = 2,
            // and 1 ms gives 1.
            if (this.licenseManager.hasLicense()) {
                remainingDays = this.licenseManager.getNumber("license.remainingDays").intValue();
            } else {
                // Grace period in whole days, rounded up
                remainingDays = (((this.licenseManager.getRemainingOfflineGracePeriod() + 86400000L) - 1L) / 86400000L);
            }
        } catch (Exception e) {
        }
        // Zero is never returned. A 0 from either branch, or the initial 0 left when the library
        // throws, is reported as 1.
        if (remainingDays == 0) {
            return 1;
        }
        return remainingDays;
    }

    @Override
    public final void checkAccess(Activity activity, Runnable callback) {
        this.licenseManager.setOfflineMode(false);
        // With a license the callback runs after 2000 ms without any server check. Otherwise a
        // check runs, and the callback follows its result with the same delay.
        if (this.licenseManager.hasLicense()) {
            new Handler(activity.getMainLooper()).postDelayed(callback, 2000);
        } else {
            ClientInfo.checkAccess(new ActivityAccessCallback(activity, callback, 2000), new ConnectionErrorListener(this));
        }
    }

    @Override
    public final boolean canCheckOnline() {
        // Online checks count as possible only when the client's current result code matches
        // 11000.
        return this.licenseManager.getResultCode(0).isSameAs(11000);
    }

    @Override
    public final String getLicenseStatus() {
        String status = "UNKNOWN";
        if (!this.licenseManager.hasLicense()) {
            return "No License";
        }
        // If describe returns null the status stays UNKNOWN. Every licensed result is upper-cased,
        // so "No License" is the only mixed-case return.
        String ownStatus = LicenseStatus.describe(this.licenseManager.getNumber("license.status").intValue());
        if (ownStatus != null) {
            status = ownStatus;
        }
        return status.toUpperCase();
    }

    /**
     * Logs a snapshot of the client under the prefix. With a license it logs dates, days, product
     * data and whether an activation code exists; otherwise it logs only the grace period in whole
     * days. Any exception, such as a null date, is swallowed so logging cannot disturb the caller.
     */
    public static void logLicenseDetails(Context appContext, String prefix) {
        try {
            ClientInfo info = ClientInfo.getInstance();
            Log.v("DorbetraLicenseChecker", prefix);
            Log.v("DorbetraLicenseChecker", "Has license: " + String.valueOf(info.hasLicense()));
            if (info.hasLicense()) {
                Log.v("DorbetraLicenseChecker", "Expiration date: " + info.getDate("license.expirationDate").toGMTString());
                Log.v("DorbetraLicenseChecker", "Creation date: " + info.getDate("license.creationDate").toGMTString());
                Log.v("DorbetraLicenseChecker", "Days remaining: " + String.valueOf(info.getNumber("license.remainingDays")));
                // The activation code itself is not written to the log
                Log.v("DorbetraLicenseChecker", "ActivationCode: " + (info.getString("license.activationCode") == null ? null : "****"));
                Log.v("DorbetraLicenseChecker", "Name: " + info.getString("product.name"));
                Log.v("DorbetraLicenseChecker", "Type(FIXED = 1; MANAGED = 2; PERPETUAL = 3; TRIAL = 4;): " + String.valueOf(info.getNumber("product.type")));
                Log.v("DorbetraLicenseChecker", "Description: " + info.getString("product.description"));
                return;
            }
            Log.v("DorbetraLicenseChecker", "In offline grace period: " + String.valueOf((((info.getRemainingOfflineGracePeriod() + 86400000L) - 1L) / 86400000L)));
        } catch (Exception e) {
        }
    }
}
