/*
 * Base for parcelable actions that are performed with the client managers and an optional
 * conversation listener.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcelable;

import unnamed.ClientManagers;
import unnamed.PollingListener;

public abstract class Action implements Parcelable {
    public Action() {
    }
    
    public abstract void perform(ClientManagers clientManagers, PollingListener conversationListener);

    @Override
    public int describeContents() {
        return 0;
    }
}
