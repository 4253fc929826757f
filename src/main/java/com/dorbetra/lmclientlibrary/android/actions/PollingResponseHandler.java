package com.dorbetra.lmclientlibrary.android.actions;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpExchange;
import unnamed.PollingListener;

/**
 * Handles the response of a polling request. When a result is received the
 * polling timer is stopped and the received action list is processed;
 * otherwise, on the last attempt, the failure URL is reported.
 */
final class PollingResponseHandler extends DateSyncRequest {

    private PollingAction pollingAction;
    private ClientManagers client;
    private PollingListener task;
    private boolean retryOnFailure;
    
    /**
     * Creates a new HTTP response handler.
     *
     * @param pollingAction Polling action
     * @param client Client managers
     * @param clientManager Client managers used to process the result
     * @param task Polling listener
     * @param retryOnFailure Whether this is the last attempt, so that the failure
     * URL is reported when no result is received or the request fails
     */
    PollingResponseHandler(final PollingAction pollingAction, final ClientManagers client, final ClientManagers clientManager, final PollingListener task, final boolean retryOnFailure) {
        super(client);
        
        this.pollingAction = pollingAction;
        // This field holds clientManager, not the client given to super; the two arguments may
        // differ.
        this.client = clientManager;
        this.task = task;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    protected void onSuccess(final HttpExchange exchange) {
        // A null handler on the exchange counts as no result yet.
        if (exchange.getHandler() != null) {
            // Result received, stop the timer
            pollingAction.timer.cancel();
            // Cancel and purge happen before processing, so no further poll fires while the result
            // is handled.
            pollingAction.timer.purge();
            
            // Process the result
            PollingAction.handleSuccess(pollingAction, client, task, (ActionList) exchange.getHandler().getPayload());
        } else if (retryOnFailure) {
            // No result on the last attempt, report the failure URL
            PollingAction.notifyFailure(pollingAction, task);
        }
    }

    @Override
    public void onError(final Exception ex) {
        // The inherited error handling runs first, then the failure may be reported.
        super.onError(ex);
        
        // Before the last attempt, an error leaves the timer to poll again.
        if (retryOnFailure) {
            PollingAction.notifyFailure(pollingAction, task);
        }
    }
    
}
