package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The stored rights object can't be read or decoded.
 */
public class LicenseCorruptedException extends LicenseException {

    public LicenseCorruptedException(String message) {
        super(message);
    }

    public LicenseCorruptedException(String message, Throwable t) {
        super(message, t);
    }
}
