package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A request couldn't be built.
 */
public class RequestException extends HttpException {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable t) {
        super(message, t);
    }
}
