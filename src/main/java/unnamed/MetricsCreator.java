/*
 * Rebuilds Metrics objects from a Parcel by reading, in a fixed order, a start date, an end date,
 * a measure count, that many measures and an uploaded flag.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.metering.Measure;
import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MetricsCreator implements Parcelable.Creator {
    @Override
    public Metrics createFromParcel(Parcel source) {
        final Date start = (Date)source.readSerializable();
        final Date end = (Date)source.readSerializable();
        // The count sets how many Measure entries follow; for example, 3 makes the loop read three
        // parcelables before the flag.
        final int numberOfMeasures = source.readInt();
        final List<Measure> measures = new ArrayList<Measure>(numberOfMeasures);

        for (int i = 0;i < numberOfMeasures;i++) {
            measures.add((Measure)source.readParcelable(Measure.class.getClassLoader()));
        }
        
        // Any int other than 1, including 0, yields false.
        final boolean uploaded = source.readInt() == 1;

        return new Metrics(start, end, measures, uploaded, null);
    }

    @Override
    public Metrics[] newArray(int a) {
        return new Metrics[a];
    }
}
