package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The parsed values don't make a valid model object.
 */
public class InvalidModelException extends XmlParseException {

    public InvalidModelException(String message) {
        super(message);
    }

    public InvalidModelException(String message, Throwable t) {
        super(message, t);
    }
}
