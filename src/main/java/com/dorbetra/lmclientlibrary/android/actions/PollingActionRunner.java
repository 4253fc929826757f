package com.dorbetra.lmclientlibrary.android.actions;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.RequestCallback;
import unnamed.RequestFactory;
import unnamed.ServerTask;
import unnamed.XmlValueParser;

/**
 * Server task that performs the request of a polling action.
 */
final class PollingActionRunner extends ServerTask {

    private PollingAction pollingAction;
    private RequestFactory sender;
    private XmlValueParser pollingListener;
    private DateSyncRequest responseHandler;
    
    /**
     * Creates a new polling action runner.
     *
     * @param pollingAction Polling action to execute
     * @param client Client managers
     * @param commClientHttp HTTP communication interface
     * @param request Request callback
     * @param sender Request sender
     * @param pollingListener Polling result listener
     * @param responseHandler Server response handler
     */
    PollingActionRunner(final PollingAction pollingAction, final ClientManagers client, final CommClientHttp commClientHttp, final RequestCallback request, final RequestFactory sender, final XmlValueParser pollingListener, final DateSyncRequest responseHandler) {
        // No request is made here; the values are stored for execute().
        super(client, commClientHttp, request);
        
        this.pollingAction = pollingAction;
        this.sender = sender;
        this.pollingListener = pollingListener;
        this.responseHandler = responseHandler;
    }

    @Override
    protected void execute() {
        // Sends one poll of pollingAction.url per execute. Any repeat is driven by the
        // PollingAction timer.
        sender.get(pollingAction.url, pollingListener, responseHandler);
    }
    
}
