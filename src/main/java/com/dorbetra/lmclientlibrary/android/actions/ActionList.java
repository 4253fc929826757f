/*
 * Groups actions received together, optionally with a date, and performs them in order as one
 * conversation step. Failures from individual actions are collected so the remaining actions still
 * run. An acknowledgment for the date is saved through the message manager only after a run with
 * no failed action.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionListCreator;
import unnamed.ClientManagers;
import unnamed.PollingListener;

public class ActionList implements ConversationStep {
    public static final Parcelable.Creator CREATOR = new ActionListCreator();
    private static final String TAG = ActionList.class.getName();
    private final Date date;
    private final List<Action> actions;

    public ActionList(Date date) {
        super();
        
        this.date = date;
        this.actions = new ArrayList<Action>();
    }
    
    /**
     * A null action is skipped and reported as false; the same action can be added more than once.
     */
    public static boolean add(ActionList actionList, Action action) {
        if (action != null && actionList.actions.add(action)) {
            return true;
        }
        
        return false;
    }

    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        System.currentTimeMillis();

        ActionException ex = null;
        
        // An ActionException lets the loop go on, keeping only the first one as the cause; any
        // other exception stops the list at once.
        for (Action action : actions) {
            try {
                action.perform(clientManagers, conversationListener);
            } catch (Exception e) {
                // actions throw ActionException without declaring it
                if (!(e instanceof ActionException)) {
                    throw e;
                }

                if (ex == null) {
                    ex = (ActionException) e;
                }
            }
        }
        
        // If any action failed, this throws before the acknowledgment below, so nothing is saved.
        if (ex != null) {
            throw sneakyThrow(new ActionException("Couldn't execute all actions in action list", ex));
        }
        
        if (date != null) {
            clientManagers.getMessages().saveAcknowledgment(date);
        }
    }

    public final boolean isEmpty() {
        return actions.isEmpty();
    }
        
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the date, then the count, then each action; reading must follow the same order.
        out.writeSerializable(date);

        out.writeInt(actions.size());
        
        for (Action action : actions) {
            out.writeParcelable(action, flags);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    
}
