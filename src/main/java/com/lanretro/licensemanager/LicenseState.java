package com.lanretro.licensemanager;

/**
 * Type of the licence a checker holds. The names are stored with toString() in the
 * "license_pref" preferences (old_license_type, new_license_type), so they must stay as they are.
 */
public enum LicenseState {
    /** No licence is held; the offline grace period (the trial window) runs. */
    OFFLINE_GRACE_PERIOD,
    TRIAL,
    FIXED,
    /** Renewed automatically. */
    MANAGED,
    PERPETUAL
}
