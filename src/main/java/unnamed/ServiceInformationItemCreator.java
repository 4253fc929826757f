package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

public final class ServiceInformationItemCreator implements Parcelable.Creator {
    @Override
    public ServiceInformationItem createFromParcel(Parcel source) {
        // Read in the order written: name, label, data type, data value, then the position, which
        // may be null.
        final String name = source.readString();
        final String label = source.readString();
        final String dataType = source.readString();
        final String dataValue = source.readString();
        final Integer position = (Integer) source.readValue(Integer.class.getClassLoader());

        return new ServiceInformationItem(name, label, dataType, dataValue, position);
    }

    @Override
    public ServiceInformationItem[] newArray(int size) {
        return new ServiceInformationItem[size];
    }
}
