package com.dorbetra.lmclientlibrary.android.actions;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpExchange;
import unnamed.PollingListener;

/**
 * Handles the response of a polling request. When a result is received the
 * polling timer is stopped and the received action list is processed;
 * otherwise, when retrying is enabled, the poll is retried.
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
     * @param retryOnFailure Whether to retry when no result is received or
     * the request fails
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
            PollingAction.processPollingResult(pollingAction, client, task, (ActionList) exchange.getHandler().getResult());
        } else if (retryOnFailure) {
            // No result, poll again
            PollingAction.retryPolling(pollingAction, task);
        }
    }

    @Override
    protected void onError(final Exception ex) {
        // The inherited error handling runs first, then a retry may be scheduled.
        super.onError(ex);
        
        // Without retryOnFailure, an error ends polling.
        if (retryOnFailure) {
            PollingAction.retryPolling(pollingAction, task);
        }
    }
    
}
