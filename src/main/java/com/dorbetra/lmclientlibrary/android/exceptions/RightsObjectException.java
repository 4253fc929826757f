package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * An encoded rights object couldn't be decrypted, read or parsed.
 */
public class RightsObjectException extends InvalidRightsObjectException {

    public RightsObjectException(String message) {
        super(message);
    }

    public RightsObjectException(String message, Throwable t) {
        super(message, t);
    }
}
