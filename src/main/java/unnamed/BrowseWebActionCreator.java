/*
 * Rebuilds a BrowseWebAction from a Parcel by reading a single string as its URL, so that string
 * must come first in the parcel. newArray supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.BrowseWebAction;

public final class BrowseWebActionCreator implements Parcelable.Creator<BrowseWebAction> {
    /** {@inheritDoc} */
    @Override
    public BrowseWebAction createFromParcel(Parcel parcel) {

        final String url = parcel.readString();

        return new BrowseWebAction(url);
    }

    /** {@inheritDoc} */
    @Override
    public BrowseWebAction[] newArray(int size) {
        return new BrowseWebAction[size];
    }
}
