package com.lanretro.licensemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Base of the licence checkers (licence server, in-app billing, fixed-date trial). One checker is
 * built by EulaAgreement.getLicenseChecker.
 */
public abstract class LicenseChecker {
    /**
     * The application context, under two names: the billing checker reads context, the licence
     * server checker and its callbacks read appContext. Set by every constructor.
     */
    public static Context context;
    public static Context appContext;

    public LicenseChecker(Context ctx) {
        context = ctx.getApplicationContext();
        appContext = context;
    }

    public abstract LicenseState getLicenseType();

    /**
     * Days the licence has left.
     */
    public abstract long getRemainingDays();

    /**
     * Checks the licence, then runs the callback on the activity's main thread. Checkers without
     * an online check just post it.
     */
    public void checkAccess(Activity activity, Runnable callback) {
        new Handler(activity.getMainLooper()).post(callback);
    }

    public void verifyAccess(Activity activity, Runnable callback) {
        new Handler(activity.getMainLooper()).post(callback);
    }

    /**
     * Activates the licence without UI, then runs the callback (if any) on the main thread.
     */
    public void activateSilently(Context ctx, Runnable callback) {
        if (callback != null) {
            new Handler(ctx.getMainLooper()).post(callback);
        }
    }

    public boolean canCheckOnline() {
        return false;
    }

    public String getLicenseStatus() {
        return "UNKNOWN";
    }

    public String getStatus() {
        return getLicenseStatus();
    }

    /**
     * True while the licence is valid.
     */
    public boolean isActive() {
        return canCheckOnline();
    }

    /**
     * Shows what the user can do about the licence (buy, activate); the callback is the action to
     * run once that is done.
     */
    public void showExpiryDialog(Activity activity, Runnable callback) {
        verifyAccess(activity, callback);
    }

    public boolean isMarketBillingSupported() {
        return false;
    }

    /**
     * True for a licensed edition of the product (LicenseManager setting).
     */
    public boolean isLicensed() {
        return LicenseManager.getInstance(context).isLicensed();
    }

    public final LicenseState getState() {
        return getLicenseType();
    }

    /**
     * checkAccess, after which the validity the app caches is evaluated again before the callback
     * runs.
     */
    public final void checkLicense(final Activity activity, final Runnable callback) {
        checkAccess(activity, new Runnable() {
            public void run() {
                EulaAgreement.refreshExpiry(activity);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
