package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * A server operation timed out.
 */
public class TimeoutException extends HttpException {

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable t) {
        super(message, t);
    }
}
