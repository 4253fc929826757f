package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A client side failure, such as an unsupported encoding.
 */
public class ClientException extends LicenseException {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable t) {
        super(message, t);
    }
}
