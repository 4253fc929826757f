package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The server couldn't be reached.
 */
public class UnreachableHostException extends HttpException {

    public UnreachableHostException(String message) {
        super(message);
    }

    public UnreachableHostException(String message, Throwable t) {
        super(message, t);
    }
}
