package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.forms.FormButton;

public final class ButtonCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Reads in FormButton.writeToParcel order: name, label, command, action, style, extra,
    // autofocus flag, then the click actions.
    return new FormButton(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1,
            (ActionList) parcel.readParcelable(ActionList.class.getClassLoader()));
  }

  public final Object[] newArray(int size) {
    return new FormButton[size];
  }
}
