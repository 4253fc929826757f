/*
 * Holds the licence levels and strings loaded from the configuration in static maps shared by all
 * callers, and answers lookups with fallbacks: level 1 when a key is absent, the caller's default
 * string when a string is absent.
 */
package com.lanretro.mobilesecurity.license;

import android.content.Context;

import com.lanretro.licensemanager.EulaAgreement;

import java.util.HashMap;

public final class LicenseSettings extends EulaAgreement {

    public LicenseSettings() {
    }

    /**
     * The one instance (its activateLicense activates through the licence checker).
     */
    public static synchronized LicenseSettings getInstance(Context context) {
        if(instance == null)
            instance = new LicenseSettings();
        return instance;
    }

    public static int getLevel(int i) {
        if(licenseLevels.get(Integer.valueOf(i)) == null)
            return 1;
        else
            return ((Integer)licenseLevels.get(Integer.valueOf(i))).intValue();
    }

    public static String getString(String s, String s1) {
        if(licenseStrings.get(s) != null)
            return (String)licenseStrings.get(s);
        else
            return s1;
    }

    /**
     * Returns the configured level only while the licence is invalid; a valid licence or an
     * unknown key gives 1.
     */
    public static int getLevelFor(Context context, int i) {
        if(!isLicenseValid(context) && licenseLevels.get(Integer.valueOf(i)) != null)
            return ((Integer)licenseLevels.get(Integer.valueOf(i))).intValue();
        else
            return 1;
    }

    /**
     * The maps are not cleared first, so a repeated load overwrites matching keys and keeps the
     * others.
     */
    public static void load(Context context) {
        LicenseConfigLoader.getInstance();
        LicenseConfigLoader.loadConfig(context, licenseLevels, licenseStrings);
    }

    private static LicenseSettings instance = null;
    private static HashMap licenseLevels = new HashMap();
    private static HashMap licenseStrings = new HashMap();

}
