package com.dorbetra.lmclientlibrary.android.model;

/**
 * Describes license statuses
 *
 */
public final class LicenseStatus {
    
    private LicenseStatus() {
    }
    
    /**
     * @param status valid status
     * @return a description of the license status
     */
    public static String describe(int status) {
        // Codes 1 to 4 have names; any other value, including 0 or a negative one, gives UNKNOWN.
        switch (status) {
            case 1: return "ACTIVE";
            case 2: return "INACTIVE";
            case 3: return "REVOKED";
            case 4: return "EXPIRED";
            default: return "UNKNOWN";
        }
    }
}
