/*
 * Rebuilds a FormSelect from a Parcel in a fixed order. It reads the constructor string, then a
 * child count, then that many parcelables loaded with FormOption's class loader, adding each as an
 * element in turn. A count of zero gives a select with no elements.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormElement;
import com.dorbetra.lmclientlibrary.android.forms.FormOption;
import com.dorbetra.lmclientlibrary.android.forms.FormSelect;

public final class FormSelectCreator implements Parcelable.Creator<FormSelect> {
    /** {@inheritDoc} */
    @Override
    public FormSelect createFromParcel(Parcel parcel) {
        final FormSelect tmp = new FormSelect(parcel.readString());
        final int numberOfChildElements = parcel.readInt();

        for (int i = 0; i < numberOfChildElements; i++) {
            tmp.addElement((FormElement) parcel.readParcelable(FormOption.class.getClassLoader()));
        }

        return tmp;
    }

    /** {@inheritDoc} */
    @Override
    public FormSelect[] newArray(int size) {
        return new FormSelect[size];
    }
}
