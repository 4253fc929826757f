package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Root of the library's licence errors: parsing, rights objects, restrictions and limits.
 */
public class LicenseException extends RuntimeException {

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable t) {
        super(message, t);
    }
}
