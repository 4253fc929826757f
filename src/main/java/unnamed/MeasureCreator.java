package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.metering.Measure;

public final class MeasureCreator implements Parcelable.Creator {
    @Override
    public Measure createFromParcel(Parcel source) {
        // Read in the order written: permission, then usage count.
        final int permission = source.readInt();
        final int usageCount = source.readInt();

        return new Measure(permission, usageCount);
    }

    @Override
    public Measure[] newArray(int size) {
        return new Measure[size];
    }
}
