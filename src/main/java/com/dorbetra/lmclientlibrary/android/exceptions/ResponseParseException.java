package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The generic server response is invalid.
 */
public class ResponseParseException extends XmlParseException {

    public ResponseParseException(String message) {
        super(message);
    }

    public ResponseParseException(String message, Throwable t) {
        super(message, t);
    }
}
