/*
 * Holds a required URL, which perform hands to the conversation listener's onWarning; it is
 * allowed only during a conversation.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import unnamed.ClientManagers;
import unnamed.ContinueConversationActionCreator;
import unnamed.PollingListener;

public final class ContinueConversationAction extends Action {
    public static final Parcelable.Creator CREATOR = new ContinueConversationActionCreator();
    private final String url;

    public ContinueConversationAction(String url) {
        super();
        
        this.url = url;
        
        if (this.url == null || this.url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        // Without a listener this throws an undeclared ActionException, which ActionList collects
        // like other action failures.
        if (conversationListener == null) {
            throw sneakyThrow(new ActionException("Continue conversation actions should only be used during conversations (given ConversationActivityController is null)"));
        }
        
        conversationListener.onWarning(this.url);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Only the URL is parceled, matching the single field.
        out.writeString(this.url);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
