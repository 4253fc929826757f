package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * An object couldn't be converted to an HTTP entity.
 */
public class EntityException extends SerializationException {

    public EntityException(String message) {
        super(message);
    }

    public EntityException(String message, Throwable t) {
        super(message, t);
    }
}
