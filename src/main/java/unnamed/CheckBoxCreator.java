package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormCheckBox;

public final class CheckBoxCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Reads in FormCheckBox.writeToParcel order: name, label, checked value, unchecked value,
    // checked flag, text side.
    return new FormCheckBox(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readString());
  }

  public final Object[] newArray(int size) {
    return new FormCheckBox[size];
  }
}
