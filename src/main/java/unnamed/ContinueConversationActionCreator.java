package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ContinueConversationAction;

/**
 * Class to be used for parceling.
 */
public final class ContinueConversationActionCreator implements Parcelable.Creator {
    @Override
    public ContinueConversationAction createFromParcel(Parcel source) {
        // Only one string is read back.
        return new ContinueConversationAction(source.readString());
    }
    
    @Override
    public ContinueConversationAction[] newArray(int a) {
        return new ContinueConversationAction[a];
    }
}
