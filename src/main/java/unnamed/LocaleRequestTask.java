/*
 * ServerTask that sends a locale update. execute posts params to the endpoint, and the
 * DateSyncRequest handler receives the outcome. onStart also clears LocaleUpdater's updating flag,
 * but only after the base start handling returns.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

final class LocaleRequestTask extends ServerTask {
    private String endpoint;
    private HttpEntitySource params;
    private DateSyncRequest handler;
    private RequestFactory service;
    private LocaleUpdater owner;

    LocaleRequestTask(LocaleUpdater localeUpdater, ClientManagers clientManagers, CommClientHttp commClientHttp, RequestCallback requestCallback, RequestFactory requestFactory, String endpoint, HttpEntitySource params, DateSyncRequest handler) {
        super(clientManagers, commClientHttp, requestCallback);
        this.owner = localeUpdater;
        this.service = requestFactory;
        this.endpoint = endpoint;
        this.params = params;
        this.handler = handler;
    }

	@Override
    public final void onStart() {
        // Base start handling runs first, and then the updater's updating flag is cleared.
        super.onStart();
        // If super.onStart throws, updating stays set.
        owner.updating = false;
    }

    @Override
    protected final void execute() {
        // Passes null where ResettingRequestTask and SyncRequestTask pass an XmlValueParser.
        service.postWithBody(endpoint, params, null, handler);
    }
}
