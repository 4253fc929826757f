/*
 * Rebuilds a Conversation from a Parcel, reading its fields in a fixed order: strings, int flags
 * that count as true only when 1, boxed Integer and Long values read with readValue so they may be
 * null, and Dates read with readSerializable. The last constructor argument is always null, and
 * the read order must match the order the Conversation was written in.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.Conversation;

import java.util.Date;

public final class ConversationCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new Conversation(parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readString(),
            (Integer)parcel.readValue(Integer.class.getClassLoader()),
            (Long)parcel.readValue(Long.class.getClassLoader()),
            (Date)parcel.readSerializable(),
            (Integer)parcel.readValue(Integer.class.getClassLoader()),
            Integer.valueOf(parcel.readInt()),
            (Date)parcel.readSerializable(),
            parcel.readInt() == 1,
            null);
  }

  public final Object[] newArray(int size)
  {
    return new Conversation[size];
  }
}
