/*
 * Binder interface for a billing service: a single call that sends one Bundle and returns a
 * Bundle.
 */
package com.billing.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BillingService extends IInterface
{
	Bundle request(Bundle bundle) throws RemoteException;
}
