/*
 * Binder interface with one remote call reporting a boolean security status.
 */
package com.lanretro.mobilesecurity.status;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISecurityStatus extends IInterface {

	public abstract boolean isSecure() throws RemoteException;
}
