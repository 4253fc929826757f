/*
 * Parcelable creator that rebuilds a RemoteCommand from a Parcel and allocates typed RemoteCommand
 * arrays for unparcelling.
 */
package com.lanretro.mobilesecurity.service;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteCommandCreator implements Parcelable.Creator {
    RemoteCommandCreator() {
    }

    public Object createFromParcel(Parcel source) {
        return new RemoteCommand(source);
    }

    public Object[] newArray(int size) {
        return new RemoteCommand[size];
    }
}
