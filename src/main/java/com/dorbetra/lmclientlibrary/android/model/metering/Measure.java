/*
 * Holds one permission's usage count and writes it out in two forms: as an XML `m` element and as
 * a Parcel. Both constructors check for null arguments before the object can be used. `increment`
 * is the only way to change the count after construction. `MeasureParser` reads the same `perm`
 * and `n` attributes back into a new instance.
 */
package com.dorbetra.lmclientlibrary.android.model.metering;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import unnamed.MeasureCreator;
import unnamed.XmlWritable;

/**
 * Stores the usage count of a permission.
 */
public class Measure implements Parcelable, XmlWritable {

    /**
     * Rebuilds instances from a Parcel, so it has to read the two ints in the order
     * `writeToParcel` writes them.
     */
    public static final Parcelable.Creator CREATOR = new MeasureCreator();

    private final Integer permission;
    private Integer usageCount;
    
    public Measure(Integer permission) {
        this.permission = permission;
        usageCount = 0;
        validate();
    }
    
    public Measure(Integer permission, Integer usageCount) {
        this.permission = permission;
        this.usageCount = usageCount;
        validate();
    }
    
    /**
     * Both constructors call this after assigning the fields, so a null permission or count fails
     * at once with IllegalArgumentException.
     */
    private void validate() {
        if (permission == null) {
            throw new IllegalArgumentException("Permission can't be null");
        }
        if (usageCount == null) {
            throw new IllegalArgumentException("Usage count can't be null");
        }
    }
    
    public final Integer getPermission() {
        return permission;
    }

    public final Integer getUsageCount() {
        return usageCount;
    }

    public final boolean isUsed() {
        return usageCount > 0;
    }
    
    /**
     * Changes the count in place and returns this, so calls can be chained.
     */
    public final Measure increment() {
        usageCount += 1;
        return this; 
    }
    
    @Override
    public String toString() {
        return "measure[perm=" + permission + " n=" + usageCount + "]";
    }
    
    @Override
    public final void writeTo(XmlSerializer s) throws IOException {
        // Writes an empty element, for example permission 3 used twice gives `<m perm="3"
        // n="2"/>`.
        s.startTag(null, "m").
                attribute(null, "perm", Integer.toString(permission)).
                attribute(null, "n", Integer.toString(usageCount)).
        endTag(null, "m");
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Permission first, then count; reading the Parcel back depends on this order.
        out.writeInt(permission);
        out.writeInt(usageCount);
    }
}
