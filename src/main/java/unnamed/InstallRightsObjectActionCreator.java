/*
 * Rebuilds an InstallRightsObjectAction from a Parcel by reading one string and wrapping it in an
 * EncodedRightsObject, so that string must come first in the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.InstallRightsObjectAction;

public final class InstallRightsObjectActionCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new InstallRightsObjectAction(new EncodedRightsObject(parcel.readString()));
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new InstallRightsObjectAction[i];
    }
}
