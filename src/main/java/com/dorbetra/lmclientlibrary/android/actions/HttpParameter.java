/*
 * A parcelable name and value pair used as a form parameter; the name must be non-empty, while the
 * value may be null.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.HttpParameterCreator;

public class HttpParameter implements Parcelable {
    public static final Parcelable.Creator CREATOR = new HttpParameterCreator();
    private final String name;
    private final String value;

    public HttpParameter(String name, String value) {
        super();
        
        this.name = name;
        this.value = value;
        
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
    }

    public final String getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the name, then the value; reading must follow this order.
        out.writeString(name);
        out.writeString(value);
    }
}
