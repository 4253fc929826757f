/*
 * RequestTask whose fetch calls RequestFactory.get with the key and the response parser, with no
 * request body.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;

final class SimpleRequestTask extends RequestTask {
    private RequestFactory service;
    private String key;
    private XmlValueParser listener;

    SimpleRequestTask(RequestFactory requestFactory, String key, XmlValueParser listener) {
        super();
        this.service = requestFactory;
        this.key = key;
        this.listener = listener;
    }

	@Override
    public final HttpExchange fetch() throws DetailedException {
        return this.service.get(key, listener);
    }
}
