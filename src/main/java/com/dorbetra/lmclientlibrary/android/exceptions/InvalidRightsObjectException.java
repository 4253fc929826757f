package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A rights object is invalid. Installing one surfaces as an ActionException.
 */
public class InvalidRightsObjectException extends LicenseException {

    public InvalidRightsObjectException(String message) {
        super(message);
    }

    public InvalidRightsObjectException(String message, Throwable t) {
        super(message, t);
    }
}
