package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A value or an element of the parsed XML is invalid.
 */
public class ParsingException extends ParserException {

    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable t) {
        super(message, t);
    }
}
