package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.HttpExchange;

/**
 * A detailed exception related to the server side of an HTTP exchange.
 *
 */
public final class ServerException extends DetailedException {

    /**
     * The exchange is kept by DetailedException and can be read back through getDetails.
     */
    public ServerException(String message, HttpExchange exchange) {
        super(message, exchange);
    }
}
