/*
 * A titled group of ServiceInformationItem objects with a sort position. writeTo nests each item's
 * own XML inside an informations element, writeToParcel writes the item count followed by each
 * item, and compareTo sorts groups by ascending position.
 */
package com.dorbetra.lmclientlibrary.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import unnamed.ServiceInformationGroupCreator;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

public final class ServiceInformationGroup implements Parcelable, XmlWritable, Comparable {

    private final String title;
    private final Integer position;
    private final List informations;

    public ServiceInformationGroup(String title, Integer position, List informations) {
        this.title = title;
        this.position = position;
        // The list is stored as given, and getInformations returns that same list, so a caller's
        // changes show up in later writes; every element must be a ServiceInformationItem, or the
        // casts in writeTo and writeToParcel throw ClassCastException.
        this.informations = informations;

        if (this.title == null || this.title.length() <= 0) {
            throw new IllegalArgumentException("Title can't be null or empty");
        }

        if (this.informations == null) {
            throw new IllegalArgumentException("Informations can't be null");
        }
    }

    public final String getTitle() { return title; }

    @Override
    public final void writeTo(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "serviceInfoGroup");

        XmlUtils.writeOptionalTag(serializer, "title", title, true);
        XmlUtils.writeOptionalTag(serializer, "position", position, false);

        serializer.startTag(null, "informations");

        Iterator it = informations.iterator();
        while (it.hasNext()) {
            ((ServiceInformationItem)it.next()).writeTo(serializer);
        }

        serializer.endTag(null, "informations");
        serializer.endTag(null, "serviceInfoGroup");
    }

    public final List getInformations() { return informations; }

    public final int compareTo(Object another) {
        ServiceInformationGroup other = (ServiceInformationGroup)another;

        // A missing position counts as 0: this at 3 against other at null gives 3, so this group
        // sorts after the other.
        int position1 = this.position != null ? this.position : 0;
        int position2 = other != null && other.position != null ? other.position : 0;

        return position1 - position2;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        // A null position is written as 0, so after a parcel round trip null and 0 cannot be told
        // apart.
        out.writeInt(position != null ? position : 0);
        out.writeInt(informations.size());
        Iterator it = informations.iterator();
        while (it.hasNext()) {
            out.writeParcelable((ServiceInformationItem)it.next(), flags);
        }
    }

    public static final Parcelable.Creator CREATOR = new ServiceInformationGroupCreator();
}
