/*
 * Rebuilds a FormDefinitionList from a Parcel that holds only an int child count followed by that
 * many FormElement parcelables, added in read order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormDefinitionList;
import com.dorbetra.lmclientlibrary.android.forms.FormElement;

/**
 * Provides a parcelable implementation for the specified class.
 */
public final class FormDefinitionListCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel in) {
        FormDefinitionList out = new FormDefinitionList();

        // Read children
        int items = in.readInt();
        // A count of zero or less adds nothing; the reads must follow the order the writing side
        // used.
        while (items-- > 0) {
            out.addElement((FormElement)in.readParcelable(FormElement.class.getClassLoader()));
        }

        return out;
    }

    /**
     * {@inheritDoc }
     */
    public Object[] newArray(int size) {
        return new FormDefinitionList[size];
    }

}
