package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;

/**
 * Rebuilds an UpdateConversationButtonAction from a Parcel: four strings, an int boxed as Integer,
 * a string, then an int flag true only when 1, with null as the last argument. The reads must
 * follow the write order.
 */
public final class UpdateButtonActionCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new UpdateConversationButtonAction(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            Integer.valueOf(parcel.readInt()),
            parcel.readString(),
            parcel.readInt() == 1,
            null);
  }

  public final Object[] newArray(int size)
  {
    return new UpdateConversationButtonAction[size];
  }
}
