package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Encoded content couldn't be decoded.
 */
public class DecodingException extends FileLoadException {

    public DecodingException(String message) {
        super(message);
    }

    public DecodingException(String message, Throwable t) {
        super(message, t);
    }
}
