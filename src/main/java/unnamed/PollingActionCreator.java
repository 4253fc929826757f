package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.PollingAction;

/**
 * Class to be used for parceling.
 */
public final class PollingActionCreator implements Parcelable.Creator {
    @Override
    public PollingAction createFromParcel(Parcel source) {
        // Read in the writer's order: url, tries, interval, success url, failure url. The last
        // constructor argument is always null.
        return new PollingAction(source.readString(), source.readInt(), source.readLong(), source.readString(),
                source.readString(), null);
    }

    @Override
    public PollingAction[] newArray(int a) {
        return new PollingAction[a];
    }
}
