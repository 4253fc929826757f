package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.RequestException;

/**
 * Deferred request with a body. fetch hands key, params and parser to patchWithBody, which sends
 * them as a DELETE, and RequestTask.executeWith reports the outcome.
 */
final class GetRequestTask extends RequestTask {
    private RequestFactory service;
    private String key;
    private HttpEntitySource params;
    private XmlValueParser listener;

    GetRequestTask(RequestFactory requestFactory, String key, HttpEntitySource params, XmlValueParser listener) {
        super();
        this.service = requestFactory;
        this.key = key;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final HttpExchange fetch() throws DetailedException, RequestException {
        return this.service.patchWithBody(key, params, listener);
    }
}
