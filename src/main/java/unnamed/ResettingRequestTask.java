/*
 * ServerTask run for MessageScheduler. Its onStart clears the scheduler's downloading flag once
 * the base start handling has returned.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

/**
 * ServerTask for the message scheduler. execute is a single RequestFactory.postWithBody call with the
 * stored endpoint, params, parser and handler.
 */
final class ResettingRequestTask extends ServerTask {
    private String endpoint;
    private HttpEntitySource params;
    private XmlValueParser callback4;
    private DateSyncRequest handler;
    private RequestFactory service;
    private MessageScheduler owner;

    ResettingRequestTask(MessageScheduler messageScheduler, ClientManagers clientManagers, CommClientHttp commClientHttp, RequestCallback requestCallback, RequestFactory requestFactory, String endpoint, HttpEntitySource params, XmlValueParser callback4, DateSyncRequest handler) {
        super(clientManagers, commClientHttp, requestCallback);
        this.owner = messageScheduler;
        this.service = requestFactory;
        this.endpoint = endpoint;
        this.params = params;
        this.callback4 = callback4;
        this.handler = handler;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // If super.onStart throws, downloading stays set.
        owner.downloading = false;
    }

    @Override
    protected final void execute() {
        service.postWithBody(endpoint, params, callback4, handler);
    }
}
