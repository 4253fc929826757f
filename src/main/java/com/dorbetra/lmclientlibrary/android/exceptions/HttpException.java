package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * An HTTP exchange failed.
 */
public class HttpException extends RuntimeException {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable t) {
        super(message, t);
    }
}
