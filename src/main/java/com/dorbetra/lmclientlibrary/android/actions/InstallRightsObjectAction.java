/*
 * Installs an encoded rights object through the rights manager after decoding it once as a check,
 * and turns a decoding failure into an ActionException.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectException;

import unnamed.ClientManagers;
import unnamed.EncodedRightsObject;
import unnamed.InstallRightsObjectActionCreator;
import unnamed.PollingListener;

public class InstallRightsObjectAction extends Action {
    public static final Parcelable.Creator CREATOR = new InstallRightsObjectActionCreator();
    private static final String TAG = InstallRightsObjectAction.class.getName();
    private final EncodedRightsObject rightsObject;

    public InstallRightsObjectAction(EncodedRightsObject rightsObject) {
        super();
        
        this.rightsObject = rightsObject;
        
        // A null object is refused here, so perform and writeToParcel use it without a null check.
        if (this.rightsObject == null) {
            throw new IllegalArgumentException("Encoded rights object can't be null");
        }
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        try {
            // decoding validates the rights object before it is installed
            rightsObject.toRightsObject();
            clientManagers.getRights().installRights(rightsObject);
        } catch (Exception ex) {
            // decoding throws RightsObjectException without declaring it
            if (!(ex instanceof RightsObjectException)) {
                throw ex;
            }

            // The RightsObjectException stays attached as the cause, and installRights is not
            // reached.
            throw sneakyThrow(new ActionException("Invalid rights object", ex));
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the encoded data string is parceled.
        out.writeString(rightsObject.getData());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
