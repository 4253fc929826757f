package com.dorbetra.lmclientlibrary.android.actions;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpEntitySource;
import unnamed.RequestCallback;
import unnamed.RequestFactory;
import unnamed.ServerTask;

/**
 * Server task that performs the request of an HTTP action.
 */
final class HttpActionRunner extends ServerTask {

    private HttpAction httpAction;
    private RequestFactory sender;
    private String uri;
    private String licenseServerPath;
    private HttpEntitySource bodyProvider;
    private ActionListParser actionListParser;
    private DateSyncRequest responseHandler;
    
    /**
     * Creates a new HTTP action runner.
     *
     * @param httpAction HTTP action to execute
     * @param client Client managers
     * @param commClientHttp HTTP communication interface
     * @param request Request callback
     * @param sender HTTP request sender
     * @param uri Request URI
     * @param licenseServerPath License server path
     * @param bodyProvider Body entity provider
     * @param actionListParser Action list parser
     * @param responseHandler HTTP response handler
     */
    HttpActionRunner(final HttpAction httpAction, final ClientManagers client, final CommClientHttp commClientHttp, final RequestCallback request, final RequestFactory sender, final String uri, final String licenseServerPath, final HttpEntitySource bodyProvider, final ActionListParser actionListParser, final DateSyncRequest responseHandler) {
        // Nothing is sent on construction; the values are only stored until execute() runs.
        super(client, commClientHttp, request);
        
        this.httpAction = httpAction;
        this.sender = sender;
        this.uri = uri;
        this.licenseServerPath = licenseServerPath;
        this.bodyProvider = bodyProvider;
        this.actionListParser = actionListParser;
        this.responseHandler = responseHandler;
    }

    @Override
    protected void execute() {
        // Every value captured by the constructor is passed unchanged to
        // HttpAction.dispatch; licenseServerPath holds the HTTP method. This task adds no request
        // logic of its own.
        HttpAction.dispatch(sender, uri, licenseServerPath, bodyProvider, actionListParser, responseHandler);
    }
    
}
