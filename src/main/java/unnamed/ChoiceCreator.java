package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormChoice;

public final class ChoiceCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Reads in FormChoice.writeToParcel order: id, label, detail, description.
    return new FormChoice(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString());
  }

  public final Object[] newArray(int size) {
    return new FormChoice[size];
  }
}
