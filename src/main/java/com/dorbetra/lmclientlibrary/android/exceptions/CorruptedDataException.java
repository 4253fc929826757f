package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Encoded or encrypted content is corrupted.
 */
public class CorruptedDataException extends DecodingException {

    public CorruptedDataException(String message) {
        super(message);
    }

    public CorruptedDataException(String message, Throwable t) {
        super(message, t);
    }
}
