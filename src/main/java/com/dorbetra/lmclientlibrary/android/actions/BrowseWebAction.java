/*
 * Opens a web address. The constructor rejects a null or empty URL, and perform hands a
 * BrowseWebLauncher to the managers' post2 without using the conversation listener.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BrowseWebActionCreator;
import unnamed.ClientManagers;
import unnamed.PollingListener;

public final class BrowseWebAction extends Action {
    public static final Parcelable.Creator CREATOR = new BrowseWebActionCreator();
    final String url;

    public BrowseWebAction(String url) {
        super();
        
        this.url = url;
        
        // The check runs right after assignment, so the constructor never returns an instance with
        // a null or empty URL.
        if (this.url == null || this.url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        clientManagers.post2(new BrowseWebLauncher(this, clientManagers));
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(this.url);
    }
}
