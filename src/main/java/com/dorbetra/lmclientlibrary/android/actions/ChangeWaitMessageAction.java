/*
 * Carries one message string, which perform passes to the conversation listener's onError and
 * writeTo serializes as a changeWaitMessage XML element.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import unnamed.ChangeWaitMessageActionCreator;
import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.XmlWritable;

public final class ChangeWaitMessageAction extends Action implements XmlWritable {
    public static final Parcelable.Creator CREATOR = new ChangeWaitMessageActionCreator();
    private static final String TAG = ChangeWaitMessageAction.class.getName();
    private final String message;
    
    public ChangeWaitMessageAction(String message) {
        super();
        
        this.message = message;
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        // Without a listener the action does nothing and raises no error.
        if (conversationListener != null) {
            conversationListener.onError(this.message);
        }
    }

    @Override
    public final void writeTo(XmlSerializer serializer) throws IOException {
        // A null namespace writes the tag and attribute with no namespace.
        final String ns = null;

        serializer.startTag(ns, "changeWaitMessage");

        // A null or empty message gives an element with no value attribute, i.e. an empty
        // changeWaitMessage tag.
        if (this.message != null && this.message.length() > 0) {
            serializer.attribute(ns, "value", this.message);
        }
        
        serializer.endTag(ns, "changeWaitMessage");
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(this.message);
    }
}
