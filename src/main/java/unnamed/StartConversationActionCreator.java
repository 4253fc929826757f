/*
 * Rebuilds StartConversationAction objects from a Parcel for Android's parceling mechanism, and
 * creates typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.StartConversationAction;

/**
 * Class to be used for parceling.
 */
public final class StartConversationActionCreator implements Parcelable.Creator {
    @Override
    public StartConversationAction createFromParcel(Parcel source) {
        // Only one string is read; the second constructor argument is always null here.
        return new StartConversationAction(source.readString(), null);
    }
    
    @Override
    public StartConversationAction[] newArray(int a) {
        return new StartConversationAction[a];
    }
}
