/*
 * Rebuilds a FormButtonGroup from a Parcel by reading an int flag that counts as true only when it
 * is 1, then a count, then that many FormElement parcelables added in order. The reads must follow
 * the order in which the group was written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormButtonGroup;
import com.dorbetra.lmclientlibrary.android.forms.FormElement;

public final class ButtonGroupCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    FormButtonGroup group = new FormButtonGroup(parcel.readInt() == 1);
    int count = parcel.readInt();

    for (int i = 0; i < count; i++) {
      group.addElement((FormElement)parcel.readParcelable(FormElement.class.getClassLoader()));
    }

    return group;
  }

  public final Object[] newArray(int size) {
    return new FormButtonGroup[size];
  }
}
