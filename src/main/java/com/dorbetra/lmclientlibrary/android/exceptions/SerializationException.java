package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A request body couldn't be serialized.
 */
public class SerializationException extends RequestException {

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable t) {
        super(message, t);
    }
}
