package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * An action couldn't be executed.
 */
public class ActionException extends RuntimeException {

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable t) {
        super(message, t);
    }
}
