package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ChangeWaitMessageAction;

/**
 * Provides a parcelable implementation for the specified class.
 */
public final class ChangeWaitMessageActionCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel in) {
        // Only one string is read; the second constructor argument is always null.
        return new ChangeWaitMessageAction(in.readString(), null);
    }

    /**
     * {@inheritDoc}
     */
    public Object[] newArray(int size) {
        return new ChangeWaitMessageAction[size];
    }

};
