package com.lanretro.licensemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanretro.licensemanager.aminappbilling.MarketLicense;
import com.lanretro.licensemanager.checker.DorbetraLicenseChecker;
import com.lanretro.licensemanager.trial.TrialLicense;
import com.lanretro.mobilesecurity.common.ActivationSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The EULA/activation flag, the one licence checker of the app and the licence validity the app
 * keeps. All members are static except getUserInfo and activateLicense.
 */
public class EulaAgreement {
    private static LicenseChecker checker = null;
    /** Validity as last evaluated; null until the first evaluation. */
    private static Boolean licenseValid = null;
    private static LicenseCallback errorListener = null;
    private static final List listeners = new ArrayList();
    private static EulaAgreement instance = null;
    private Context context;

    public EulaAgreement() {
    }

    /**
     * Builds the one checker on first use, chosen by the LicenseManager setting license_checker:
     * "market" for in-app billing (slot billing_slot), "trial" for a trial ending at trial_end
     * (yyyy-MM-dd), otherwise the licence server (license_server, license_user, license_password,
     * product_name) with the grace period of ActivationSettings.
     */
    public static synchronized LicenseChecker getLicenseChecker(Context context) {
        if (checker == null) {
            LicenseManager manager = LicenseManager.getInstance(context);
            String type = manager.getProperty("license_checker");
            Log.i("EulaAgreement", "license checker: " + type);
            if ("market".equals(type)) {
                int slot = 0;
                try {
                    slot = Integer.parseInt(manager.getProperty("billing_slot").trim());
                } catch (Exception e) {
                    Log.e("EulaAgreement", "bad billing_slot, using 0");
                }
                checker = new MarketLicense(context, slot);
            } else if ("trial".equals(type)) {
                Date expiry = null;
                try {
                    expiry = new SimpleDateFormat("yyyy-MM-dd").parse(manager.getProperty("trial_end").trim());
                } catch (ParseException e) {
                    Log.e("EulaAgreement", "bad trial_end, the trial counts as ended");
                } catch (NullPointerException e) {
                    Log.e("EulaAgreement", "no trial_end, the trial counts as ended");
                }
                checker = new TrialLicense(context, expiry);
            } else {
                checker = new DorbetraLicenseChecker(context, ActivationSettings.gracePeriod,
                        manager.getProperty("license_user"), manager.getProperty("license_password"),
                        manager.getProperty("product_name"), manager.getProperty(LicenseManager.SERVER));
            }
        }
        return checker;
    }

    public static LicenseChecker getLicenseManager(Context context) {
        return getLicenseChecker(context);
    }

    public static LicenseChecker getLicense(Context context) {
        return getLicenseChecker(context);
    }

    /**
     * Called when the licence server has finished a check that changed the licence: the validity
     * is evaluated again.
     */
    public static void initialize(Context context) {
        if (checker != null) {
            refreshExpiry(context);
        }
    }

    /**
     * Evaluates the licence validity again. When it turns invalid the time is stored
     * ("License"/"lincense_invalid_time", read by InvalidLicenseTask; -1 while valid). Protection
     * listeners hear a change and the time elapsed since the licence turned invalid.
     */
    public static void refreshExpiry(Context context) {
        boolean valid = getLicenseChecker(context).isActive();
        Boolean previous;
        synchronized (EulaAgreement.class) {
            previous = licenseValid;
            licenseValid = Boolean.valueOf(valid);
        }
        SharedPreferences prefs = context.getSharedPreferences("License", Context.MODE_PRIVATE);
        long invalidTime = prefs.getLong("lincense_invalid_time", -1L);
        long elapsed = 0L;
        if (valid) {
            if (invalidTime >= 0L) {
                prefs.edit().putLong("lincense_invalid_time", -1L).commit();
            }
        } else {
            long now = System.currentTimeMillis();
            if (invalidTime <= 0L) {
                invalidTime = now;
                prefs.edit().putLong("lincense_invalid_time", invalidTime).commit();
            }
            elapsed = now - invalidTime;
        }
        Log.d("EulaAgreement", "license valid: " + valid);
        Object[] current;
        synchronized (listeners) {
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++) {
            ProtectionListener listener = (ProtectionListener) current[i];
            if (previous != null && previous.booleanValue() != valid) {
                listener.onEnabledChanged(valid);
            }
            listener.onElapsed(elapsed);
        }
    }

    /**
     * The validity as last evaluated (it is evaluated on first use).
     */
    public static boolean isLicenseValid(Context context) {
        if (licenseValid == null) {
            refreshExpiry(context);
        }
        return licenseValid.booleanValue();
    }

    public static boolean isLicenseExpired(Context context) {
        return !isLicenseValid(context);
    }

    public static boolean isProtectionEnabled(Context context) {
        return isLicenseValid(context);
    }

    public static long getDaysRemaining(Context context) {
        return getLicenseChecker(context).getRemainingDays();
    }

    public static void registerListener(ProtectionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void registerErrorListener(LicenseCallback listener) {
        errorListener = listener;
    }

    public static LicenseCallback getListener() {
        return errorListener;
    }

    // The EULA/activation flag: one stored int, 1 accepted/activated, 0 not.

    private static int getAcceptance(Context context) {
        return context.getSharedPreferences("License", Context.MODE_PRIVATE).getInt("eula_accepted", 0);
    }

    private static void storeAcceptance(Context context, int level) {
        context.getSharedPreferences("License", Context.MODE_PRIVATE).edit().putInt("eula_accepted", level).commit();
    }

    public static boolean isAccepted(Context context) {
        return getAcceptance(context) != 0;
    }

    public static boolean isEulaAccepted(Context context) {
        return getAcceptance(context) != 0;
    }

    public static boolean isLicensed(Context context) {
        return getAcceptance(context) != 0;
    }

    public static boolean isActivated(Context context) {
        return getAcceptance(context) != 0;
    }

    public static void setAccepted(Context context, boolean accepted) {
        storeAcceptance(context, accepted ? 1 : 0);
    }

    public static void setEulaAccepted(Context context, boolean accepted) {
        storeAcceptance(context, accepted ? 1 : 0);
    }

    public static void setLicenseAccepted(Context context, boolean accepted) {
        storeAcceptance(context, accepted ? 1 : 0);
    }

    public static void setLevel(Context context, int level) {
        storeAcceptance(context, level);
    }

    public static void setActivationState(Context context, int level) {
        storeAcceptance(context, level);
    }

    /**
     * A value of the "license_pref" preferences (old_license_type, new_license_type); null when
     * unset.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences("license_pref", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Note the order: the value comes before the key.
     */
    public static void setValue(Context context, String value, String key) {
        context.getSharedPreferences("license_pref", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static synchronized EulaAgreement getInstance(Context context) {
        if (instance == null) {
            instance = new EulaAgreement();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The licence status of the checker, e.g. "ACTIVE".
     */
    public String getUserInfo() {
        return getLicenseChecker(context).getStatus();
    }

    /**
     * Activates the licence without UI; the callback (may be null) runs afterwards.
     */
    public void activateLicense(Context context, Runnable callback) {
        getLicenseChecker(context).activateSilently(context, callback);
    }
}
