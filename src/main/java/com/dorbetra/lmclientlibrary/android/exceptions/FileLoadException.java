package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A file couldn't be loaded or decrypted.
 */
public class FileLoadException extends RuntimeException {

    public FileLoadException(String message) {
        super(message);
    }

    public FileLoadException(String message, Throwable t) {
        super(message, t);
    }
}
