package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * XML data couldn't be parsed.
 */
public class ParserException extends MalformedResponseException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable t) {
        super(message, t);
    }
}
