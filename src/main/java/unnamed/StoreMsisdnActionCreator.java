/*
 * Rebuilds StoreMsisdnAction objects from a Parcel for Android's parceling mechanism, and creates
 * typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.StoreMsisdnAction;

/**
 * Class to be used for parceling.
 */
public final class StoreMsisdnActionCreator implements Parcelable.Creator {
    @Override
    public StoreMsisdnAction createFromParcel(Parcel source) {
        // Only one string is read; the second constructor argument is always passed as null.
        return new StoreMsisdnAction(source.readString(), null);
    }

    @Override
    public StoreMsisdnAction[] newArray(int a) {
        return new StoreMsisdnAction[a];
    }
}
