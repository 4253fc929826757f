/*
 * Ends one conversation by id, or all conversations when the id is null, through the inbox, and
 * turns a false result into an undeclared ActionException.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import unnamed.ClientManagers;
import unnamed.EndConversationActionCreator;
import unnamed.PollingListener;

public final class EndConversationAction extends Action {
    public static final Parcelable.Creator CREATOR = new EndConversationActionCreator();
    private final String conversationId;

    public EndConversationAction(String conversationId) {
        super();
        
        this.conversationId = conversationId;
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        boolean success;

        String cid = null;

        // The id goes into the error text after a space: id "42" gives "Couldn't end conversation
        // 42", and no id gives "Couldn't end conversation".
        if (this.conversationId != null) {
            success = clientManagers.getInbox().deleteConversationById(this.conversationId);
            cid = " " + this.conversationId;
        } else {
            success = clientManagers.getInbox().endAllConversations();
        }

        if (!success) {
            if (cid == null) {
                cid = "";
            }

            throw sneakyThrow(new ActionException("Couldn't end conversation" + cid));
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The id is written even when null, which is the end-all case.
        out.writeString(this.conversationId);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
