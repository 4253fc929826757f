/*
 * Rebuilds NotificationAction objects from a Parcel, reading message, type id, posting time in
 * milliseconds and user-initiated flag in that fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import java.util.Date;

/**
 * A notification action creator.
 */

public final class NotificationActionCreator implements Parcelable.Creator<NotificationAction> {

    @Override
    public NotificationAction createFromParcel(Parcel p) {
        String message = p.readString();
        String messageTypeId = p.readString();
        Date postingTime = new Date(p.readLong());
        // Only an int of exactly 1 gives true; 0 or any other value gives false.
        boolean userInitiated = p.readInt() == 1 ? true : false;
        return new NotificationAction(message, messageTypeId, postingTime, userInitiated, null);
    }

    public NotificationAction[] newArray(int size) {
        return new NotificationAction[size];
    }

}
