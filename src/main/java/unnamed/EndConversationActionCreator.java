package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.EndConversationAction;

/**
 * Provides a parcelable implementation for the specified class.
 */
public final class EndConversationActionCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel in) {
        // Only one string is read.
        return new EndConversationAction(in.readString());
    }

    /**
     * {@inheritDoc}
     */
    public Object[] newArray(int size) {
        return new EndConversationAction[size];
    }

};
