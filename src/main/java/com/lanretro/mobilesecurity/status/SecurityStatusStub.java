package com.lanretro.mobilesecurity.status;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of ISecurityStatus. Transaction 1 answers isSecure(); other unknown codes go to
 * Binder's default handling.
 */
public abstract class SecurityStatusStub extends Binder implements ISecurityStatus {

    public SecurityStatusStub() {
        attachInterface(this, "com.lanretro.mobilesecurity.status.ISecurityStatus");
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException {
        switch (i) {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // Answers descriptor queries with the same string that attachInterface registers.
            case IBinder.INTERFACE_TRANSACTION:
                parcel1.writeString("com.lanretro.mobilesecurity.status.ISecurityStatus");
                break;

            case 1:
                parcel.enforceInterface("com.lanretro.mobilesecurity.status.ISecurityStatus");
                boolean flag = isSecure();
                // The exception header is written before the result, so the caller reads it first
                // and then one int.
                parcel1.writeNoException();
                if (flag) {
                    i = 1;
                } else {
                    i = 0;
                }
                parcel1.writeInt(i);
                return true;
            }
            return true;
    }
}
