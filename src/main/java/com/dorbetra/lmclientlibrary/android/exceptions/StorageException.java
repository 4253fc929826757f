package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A registry entry or file couldn't be read or written.
 */
public class StorageException extends RegistryException {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable t) {
        super(message, t);
    }
}
