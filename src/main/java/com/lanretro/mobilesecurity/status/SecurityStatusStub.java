/*
 * Server-side Binder base for ISecurityStatus; subclasses supply isSecure. onTransact answers the
 * interface query with the descriptor, serves code 1 by calling isSecure and replying 1 or 0 after
 * a no-exception header, and passes other codes to Binder.
 */
package com.lanretro.mobilesecurity.status;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SecurityStatusStub extends Binder implements ISecurityStatus {

    public SecurityStatusStub() {
        attachInterface(this, "com.lanretro.mobilesecurity.status.ISecurityStatus");
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (i) {
            default:
                return super.onTransact(i, data, reply, flags);

            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.lanretro.mobilesecurity.status.ISecurityStatus");
                break;

            case 1:
                // The caller must have written the same descriptor token first; otherwise
                // enforceInterface throws a SecurityException.
                data.enforceInterface("com.lanretro.mobilesecurity.status.ISecurityStatus");
                boolean secure = isSecure();
                reply.writeNoException();
                if (secure) {
                    i = 1;
                } else {
                    i = 0;
                }
                reply.writeInt(i);
                return true;
            }
            return true;
    }
}
