/*
 * Rebuilds a FormFieldGroup from a Parcel by reading an element count and then that many
 * FormElement parcelables, in the order the writer used; newArray supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormElement;
import com.dorbetra.lmclientlibrary.android.forms.FormFieldGroup;

public final class FormFieldGroupCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      FormFieldGroup group = new FormFieldGroup();
      int count = parcel.readInt();

      for(int i = 0; i < count; ++i) {
         FormElement element = (FormElement)parcel.readParcelable(FormElement.class.getClassLoader());
         group.add(element);
      }

      return group;
   }

   public final Object[] newArray(int size) {
      return new FormFieldGroup[size];
   }
}
