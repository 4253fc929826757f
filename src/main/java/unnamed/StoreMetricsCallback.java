/*
 * On a successful store-metrics request, marks every metric in that request as uploaded and
 * persists each one, if the flag given at construction asks for it.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

import java.util.Iterator;

final class StoreMetricsCallback extends DateSyncRequest {
	private boolean storeMetrics;
	private StoreMetricsRequest request;
	private MetricsStore owner;

	StoreMetricsCallback(MetricsStore store, ClientManagers managers, boolean markUploaded, StoreMetricsRequest metricsRequest) {
		super(managers);
		owner = store;
		storeMetrics = markUploaded;
		request = metricsRequest;
	}

	protected final void onSuccess(HttpExchange exchange) {
		if (storeMetrics) {
			Iterator iterator = request.getMetrics().iterator();

			while (iterator.hasNext()) {
				Metrics metrics = (Metrics) iterator.next();
				metrics.setUploaded(true);
				// The store's metrics lock is held for each persist separately, not for the whole
				// loop.
				synchronized (owner.metrics) {
					MetricsStore.persist(metrics);
				}
			}
		}

	}
}
