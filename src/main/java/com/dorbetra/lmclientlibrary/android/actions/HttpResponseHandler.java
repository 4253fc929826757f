package com.dorbetra.lmclientlibrary.android.actions;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpExchange;

/**
 * Response handler for HTTP actions; successful responses are ignored.
 */
public final class HttpResponseHandler extends DateSyncRequest {

    private HttpAction httpAction;
    
    /**
     * Creates a new HTTP response handler.
     * @param httpAction HTTP sender
     * @param client Client managers
     */
    HttpResponseHandler(final HttpAction httpAction, final ClientManagers client) {
        super(client);
        this.httpAction = httpAction;
    }

    /**
     * Left empty, so a successful exchange is dropped. Failures still go through the inherited
     * DateSyncRequest handling.
     */
    @Override
    public void onSuccess(final HttpExchange exchange) {
    }
}
