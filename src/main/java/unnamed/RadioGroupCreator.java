package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormElement;
import com.dorbetra.lmclientlibrary.android.forms.FormRadioButton;
import com.dorbetra.lmclientlibrary.android.forms.FormRadioGroup;

/**
 * Rebuilds a FormRadioGroup from a Parcel: a string for the constructor, then a count, then that
 * many elements read with FormRadioButton's class loader and added in order. A count of zero or
 * less gives an empty group.
 */
public final class RadioGroupCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    FormRadioGroup group = new FormRadioGroup(parcel.readString());

    int count = parcel.readInt();

    for (int i = 0; i < count; i++) {
      group.addElement((FormElement)parcel.readParcelable(FormRadioButton.class.getClassLoader()));
    }

    return group;
  }

  public final Object[] newArray(int size)
  {
    return new FormRadioGroup[size];
  }
}
