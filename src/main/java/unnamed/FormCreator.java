/*
 * Rebuilds a Form from a Parcel: id, caption and ActionList are read first, then an int count and
 * that many nested Form parcelables, and all four values go to the Form constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a parcelable implementation for the specified class.
 */
public final class FormCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel in) {

        // Create initial instance
        String id = in.readString();
        String caption = in.readString();
        ActionList actions = (ActionList)in.readParcelable(ActionList.class.getClassLoader());

        // Read child forms
        List forms = new ArrayList();
        // A count of zero or less leaves the list empty; with 2, the loop reads two child forms.
        int count = in.readInt();
        while (count-- > 0) {
            // Each child is read with Form's class loader and added uncast into the raw list.
            forms.add(in.readParcelable(Form.class.getClassLoader()));
        }
        
        return new Form(id, caption, actions, forms);
    }

    /**
     * {@inheritDoc}
     */
    public Object[] newArray(int size) {
        return new Form[size];
    }

};
