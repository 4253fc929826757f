/*
 * Rebuilds HttpParameter objects from a Parcel for Android's Parcelable mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.HttpParameter;

/**
 * An HTTP parameter creator.
 */

public final class HttpParameterCreator implements Parcelable.Creator<HttpParameter> {

    @Override
    public HttpParameter createFromParcel(Parcel p) {
        // Arguments are evaluated left to right, so the first string read becomes the first
        // constructor argument.
        return new HttpParameter(p.readString(), p.readString());
    }

    public HttpParameter[] newArray(int size) {
        return new HttpParameter[size];
    }

}
