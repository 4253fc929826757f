/*
 * Server task that posts a StoreMetricsRequest through the request factory, with the given tag,
 * response parser and result callback. When the task starts it runs the base start logic, then
 * calls MetricsStore's access$200 with false while holding the store's lock.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

final class StoreMetricsTask extends ServerTask {
	private RequestFactory requestFactory;
	private String tag;
	private StoreMetricsRequest request;
	private ResponseXmlParser responseParser;
	private DateSyncRequest callback;
	private MetricsStore owner;

	StoreMetricsTask(MetricsStore store, ClientManagers managers, CommClientHttp http, RequestCallback requestCallback, RequestFactory factory, String requestTag, StoreMetricsRequest metricsRequest, ResponseXmlParser parser, DateSyncRequest resultCallback) {
		super(managers, http, requestCallback);
		owner = store;
		requestFactory = factory;
		tag = requestTag;
		request = metricsRequest;
		responseParser = parser;
		callback = resultCallback;
	}

	protected final void execute() {
		// The request goes out only here, when the task runs, not at construction.
		requestFactory.postWithBody(tag, request, responseParser, callback);
	}

	public final void onStart() {
		super.onStart();
		synchronized (owner.lock) {
			MetricsStore.access$200(owner, false);
		}
	}
}
