package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The file registry failed.
 */
public class RegistryException extends RuntimeException {

    public RegistryException(String message) {
        super(message);
    }

    public RegistryException(String message, Throwable t) {
        super(message, t);
    }
}
