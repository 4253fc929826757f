/*
 * Base class for deferred requests. Subclasses supply fetch, and executeWith runs it and reports
 * to an optional RequestCallback.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.RequestException;

abstract class RequestTask {
    private static void release(final RequestCallback callback) {
        if (callback != null) {
            callback.onCancelled();
        }
    }

    protected abstract HttpExchange fetch() throws DetailedException, RequestException;

	public final HttpExchange executeWith(final RequestCallback callback) {
        HttpExchange exchange = null;

        // onComplete fires before fetch. onCancelled then fires after fetch in both outcomes,
        // ahead of onResponse or onFailure.
        if (callback != null) {
            callback.onComplete();
        }

        try {
            exchange = fetch();

            release(callback);

            if (callback != null) {
            	callback.onResponse(exchange);
            }
        } catch (Exception e) {

            // An exception thrown by onResponse also lands here, so onCancelled runs a second time
            // and onFailure receives that exception.
            release(callback);

            if (callback != null) {
            	callback.onFailure(e);
            }
        }

        // The result is null whenever fetch threw.
        return exchange;
    }
}
