package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormRadioButton;

/**
 * Rebuilds a FormRadioButton from a Parcel out of three strings, with an int flag between the
 * second and third that counts as true only when it is 1. The reads must match the order the
 * button was written in.
 */
public final class RadioButtonCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new FormRadioButton(parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readString());
  }

  public final Object[] newArray(int size) {
    return new FormRadioButton[size];
  }
}
