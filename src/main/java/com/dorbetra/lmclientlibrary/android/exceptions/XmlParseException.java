package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The XML is invalid.
 */
public class XmlParseException extends ParsingException {

    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(String message, Throwable t) {
        super(message, t);
    }
}
