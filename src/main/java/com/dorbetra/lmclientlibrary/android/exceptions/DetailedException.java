package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.HttpExchange;

/**
 * A specialised exception that carries the details of the HTTP exchange it was thrown for.
 *
 */
public class DetailedException extends HttpException {

    // The related comm
    private HttpExchange details;

    /**
     * Stores the given reference as is, and it may be null. getDetails returns exactly this value.
     */
    public DetailedException(String message, HttpExchange details) {
        super(message);

        this.details = details;
    }

    /**
     * Keeps the cause t as well as the exchange.
     */
    public DetailedException(String message, Throwable t, HttpExchange details) {
        super(message, t);

        this.details = details;
    }

    /**
     * Returns the details of the comm this exception was thrown for.
     *
     * @return The details of the comm this exception was thrown for.
     */
    public final HttpExchange getDetails() {
        return details;
    }
}
