/*
 * Rebuilds CheckConnectionAction objects from a Parcel by reading three strings in the order they
 * were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.CheckConnectionAction;

public final class CheckConnectionActionCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
        // text yields false.
        return new CheckConnectionAction(parcel.readString(), Boolean.parseBoolean(parcel.readString()), Boolean.parseBoolean(parcel.readString()));
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new CheckConnectionAction[i];
    }
}
