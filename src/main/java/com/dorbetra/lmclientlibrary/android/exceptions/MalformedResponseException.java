package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Data, such as a server response, is malformed. Root of the parse errors.
 */
public class MalformedResponseException extends LicenseException {

    public MalformedResponseException(String message) {
        super(message);
    }

    public MalformedResponseException(String message, Throwable t) {
        super(message, t);
    }
}
