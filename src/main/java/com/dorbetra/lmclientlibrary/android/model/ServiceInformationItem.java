/*
 * One labeled value in a service information group, with an optional data type and position. It is
 * written to XML as a single info element that carries everything as attributes, is read back by
 * ServiceInformationItemParser, and is flattened to a parcel alongside CREATOR. getDisplayValue
 * renders it for display and formats timestamp values as dates.
 */
package com.dorbetra.lmclientlibrary.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

import unnamed.ServiceInformationItemCreator;
import unnamed.Translations;
import unnamed.XmlWritable;

public class ServiceInformationItem implements Parcelable, XmlWritable, Comparable {

    private final String name;
    private final String label;
    private final String dataType;
    private final String dataValue;
    private final Integer position;

    public ServiceInformationItem(String name, String label, String dataType, String dataValue, Integer position) {
        this.name = name;
        this.label = label;
        this.dataType = dataType;
        this.dataValue = dataValue;
        this.position = position;

        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }

        if (this.label == null || this.label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }

    /**
     * Returns the translated no-data text for a null value, a formatted date for a timestamp, and
     * the raw string otherwise.
     */
    public final String getDisplayValue(Context context) {
        if (this.dataValue == null) {
            return Translations.translate(context, "no_data|-");
        }

        // Convert timestamp values
        if ("timestamp".equalsIgnoreCase(this.dataType)) {
            try {
                // A timestamp value is read as epoch milliseconds, so "0" becomes the epoch
                // instant; a non-numeric value such as "abc" throws NumberFormatException and
                // falls back to the no-data text.
                Date date = new Date(Long.valueOf(this.dataValue));

                return Translations.formatDateTime(context, date);
            } catch (NumberFormatException e) {
                return Translations.translate(context, "no_data|-");
            }
        }

        return this.dataValue;
    }

    @Override
    public final void writeTo(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "info");

        serializer.attribute(null, "name", name);
        serializer.attribute(null, "label", label);

        // Optional attributes are left out when null; getAttributeValue returns null for an absent
        // attribute, so the parser gets null back for them.
        if (dataType != null) {
            serializer.attribute(null, "dataType", dataType);
        }

        if (position != null) {
            serializer.attribute(null, "position", Integer.toString(position));
        }

        if (dataValue != null) {
            serializer.attribute(null, "dataValue", dataValue);
        }

        serializer.endTag(null, "info");
    }

    public final boolean isText() {
        // Any type other than timestamp, integer or boolean, compared ignoring case, counts as
        // text, and so does a null type.
        return  !"timestamp".equalsIgnoreCase(dataType) &&
                !"integer".equalsIgnoreCase(dataType) &&
                !"boolean".equalsIgnoreCase(dataType);
    }

    public final String getName() { return name; }

    public final String getLabel() { return label; }

    public final String getDataType() { return dataType; }

    public final String getDataValue() { return dataValue; }

    public int compareTo(Object another) {
        ServiceInformationItem other = (ServiceInformationItem)another;

        // Same ordering as ServiceInformationGroup: ascending position, with null read as 0.
        int position1 = this.position != null ? this.position : 0;
        int position2 = other != null && other.position != null ? other.position : 0;

        return position1 - position2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(label);
        out.writeString(dataType);
        out.writeString(dataValue);
        // writeValue keeps a null position distinct from 0 here, unlike the group's parcel.
        out.writeValue(position);
    }

    public static final Parcelable.Creator CREATOR = new ServiceInformationItemCreator();
}
