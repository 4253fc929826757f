/*
 * Rebuilds FormDefinition objects from a Parcel for Android's parceling mechanism, and creates
 * typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.forms.FormDefinition;

public final class FormDefinitionCreator implements Parcelable.Creator {
    @Override
    public FormDefinition createFromParcel(Parcel source) {
        // Java evaluates the two readString calls left to right, so the first string in the parcel
        // becomes the first constructor argument.
        return new FormDefinition(source.readString(), source.readString());
    }
    
    @Override
    public FormDefinition[] newArray(int a) {
        return new FormDefinition[a];
    }
}
