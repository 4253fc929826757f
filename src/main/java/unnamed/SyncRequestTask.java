/*
 * ServerTask run for ConversationRunner. Its onStart adds nothing to the base start handling, so
 * unlike LocaleRequestTask and ResettingRequestTask it clears no owner flag.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

/**
 * ServerTask whose work is a single RequestFactory.postWithBody call with the stored endpoint, params,
 * parser and handler.
 */
final class SyncRequestTask extends ServerTask {
    private String endpoint;
    private HttpEntitySource params;
    /**
     * Response parser passed through unchanged to postWithBody.
     */
    private XmlValueParser callback3;
    /**
     * Receives the outcome of the post through postWithBody.
     */
    private DateSyncRequest handler;
    private RequestFactory service;
    private ConversationRunner owner;

    SyncRequestTask(ConversationRunner conversationRunner, ClientManagers clientManagers, CommClientHttp commClientHttp, RequestCallback requestCallback, RequestFactory requestFactory, String endpoint, HttpEntitySource params, XmlValueParser callback3, DateSyncRequest handler) {
        super(clientManagers, commClientHttp, requestCallback);
        this.owner = conversationRunner;
        this.service = requestFactory;
        this.endpoint = endpoint;
        this.params = params;
        this.callback3 = callback3;
        this.handler = handler;
    }

    @Override
    protected final void execute() {
        service.postWithBody(endpoint, params, callback3, handler);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
