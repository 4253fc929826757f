package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A restriction of the product definition couldn't be executed.
 */
public class RestrictionException extends LicenseException {

    public RestrictionException(String message) {
        super(message);
    }

    public RestrictionException(String message, Throwable t) {
        super(message, t);
    }
}
