/*
 * Rebuilds a FormChoiceList from a Parcel: two strings and an ActionList go to the constructor,
 * then an int count says how many FormElement children follow, each added in turn.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.forms.FormChoiceList;
import com.dorbetra.lmclientlibrary.android.forms.FormElement;

/**
 * Provides a parcelable implementation for the specified class.
 */
public final class FormChoiceListCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel in) {
        // Java evaluates arguments left to right, so the first string read becomes the first
        // constructor argument; the read order must match the write order.
        FormChoiceList out = new FormChoiceList(in.readString(), in.readString(),
                                                (ActionList)in.readParcelable(ActionList.class.getClassLoader()));

        // Read children
        int items = in.readInt();
        // Post-decrement runs the body exactly count times (3 runs at 3, 2, 1); zero or negative
        // adds no children.
        while (items-- > 0) {
            out.addElement((FormElement)in.readParcelable(FormElement.class.getClassLoader()));
        }

        return out;
    }

    /**
     * {@inheritDoc}
     */
    public Object[] newArray(int size) {
        return new FormChoiceList[size];
    }

};
