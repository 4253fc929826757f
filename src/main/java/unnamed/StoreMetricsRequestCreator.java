package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

import java.util.ArrayList;
import java.util.List;

public final class StoreMetricsRequestCreator implements Parcelable.Creator {
    @Override
    public StoreMetricsRequest createFromParcel(Parcel source) {
        // Read in the order written: the count, then that many metrics.
        final int numberOfMetrics = source.readInt();
        final List<Metrics> metrics = new ArrayList<Metrics>(numberOfMetrics);

        for (int i = 0; i < numberOfMetrics; i++) {
            metrics.add((Metrics) source.readParcelable(Metrics.class.getClassLoader()));
        }

        return new StoreMetricsRequest(metrics);
    }

    @Override
    public StoreMetricsRequest[] newArray(int size) {
        return new StoreMetricsRequest[size];
    }
}
