package com.lanretro.licensemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanretro.mobilesecurity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Licence settings of this build, read once from the plain settings file res/raw/license_manager
 * (java.util.Properties format): which checker to build, the licence-server account and address,
 * the billing slot and key, the trial end, the activation settings and the licence thresholds.
 */
public final class LicenseManager {
    /** The licence-server address. A JVM system property of the same name overrides the file. */
    static final String SERVER = "license_server";

    private static LicenseManager instance;
    private final Context context;
    private final Properties properties = new Properties();

    private LicenseManager(Context context) {
        this.context = context.getApplicationContext();
        InputStream in = null;
        try {
            in = this.context.getResources().openRawResource(R.raw.license_manager);
            properties.load(in);
        } catch (Exception e) {
            Log.e("LicenseManager", "licence settings could not be read", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        String server = System.getProperty(SERVER);
        if (server != null) {
            properties.setProperty(SERVER, server);
        }
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager(context);
        }
        return instance;
    }

    /**
     * The value of a setting, or null when it is not set.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getValue(String key) {
        return properties.getProperty(key);
    }

    private int getInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.e("LicenseManager", "bad number for " + key + ": " + value);
            return defaultValue;
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value.trim());
    }

    /**
     * Base64 X.509 RSA public key that signs in-app billing purchases; null when not set.
     */
    public String getAccountId() {
        return properties.getProperty("billing_public_key");
    }

    public String getProductCode() {
        return properties.getProperty("product_code", "");
    }

    public String getProductId() {
        return properties.getProperty("product_id", "");
    }

    /**
     * True for a licensed (trial) edition: the screens then show the trial banner.
     */
    public boolean isLicensed() {
        return getBoolean("licensed", false);
    }

    /**
     * Same answer as EulaAgreement.isLicenseValid.
     */
    public boolean isValidLicense() {
        return EulaAgreement.isLicenseValid(context);
    }

    /**
     * Whether the licence server may be asked at all (silent activation).
     */
    public boolean isEnabled() {
        return getBoolean("enabled", true);
    }

    /**
     * Whether the daily alarm may activate silently near the end of the grace period.
     */
    public boolean isActivationAllowed() {
        return getBoolean("activation_allowed", true);
    }

    /**
     * True when the last licence re-check asked through this method is at least
     * check_interval_hours old; the time of this one is then kept.
     */
    public synchronized boolean isCheckDue() {
        SharedPreferences prefs = context.getSharedPreferences("License", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = prefs.getLong("last_license_check", 0L);
        if (last <= now && now - last < getInt("check_interval_hours", 24) * 3600000L) {
            return false;
        }
        prefs.edit().putLong("last_license_check", now).commit();
        return true;
    }

    /**
     * Days left at or below which the licence shows as expired.
     */
    public int getThreshold() {
        return getInt("threshold", 1);
    }

    /**
     * Days left above which a new in-app purchase is refused.
     */
    public int getUsedDays() {
        return getInt("used_days", 0);
    }
}
