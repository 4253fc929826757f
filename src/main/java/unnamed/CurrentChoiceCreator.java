/*
 * Rebuilds a FormCurrentChoice from a Parcel out of two strings read in the order they were
 * written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormCurrentChoice;

public final class CurrentChoiceCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new FormCurrentChoice(parcel.readString(), parcel.readString());
  }

  public final Object[] newArray(int size)
  {
    return new FormCurrentChoice[size];
  }
}
