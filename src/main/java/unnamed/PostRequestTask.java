/*
 * RequestTask that keeps a key, an entity source and a response parser in fields until fetch runs.
 * executeWith then turns fetch's result or exception into callback events.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.RequestException;

/**
 * Deferred POST. fetch hands key, params and parser to RequestFactory.postWithBody, and
 * RequestTask.executeWith reports the outcome.
 */
final class PostRequestTask extends RequestTask {
    private RequestFactory service;
    private String key;
    private HttpEntitySource params;
    private XmlValueParser listener;

    PostRequestTask(RequestFactory requestFactory, String key, HttpEntitySource params, XmlValueParser listener) {
        super();

        this.service = requestFactory;
        this.key = key;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final HttpExchange fetch() throws DetailedException, RequestException {
        // Exceptions from postWithBody are not caught here; executeWith catches them and hands
        // them to onFailure.
        return this.service.postWithBody(key, params, listener);
    }
}
