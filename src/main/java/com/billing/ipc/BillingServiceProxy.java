/*
 * Client-side Binder proxy for BillingService. request writes the interface token and an optional
 * Bundle into a Parcel, sends it as transaction 1 to the remote binder, rethrows any exception the
 * remote side reported, and reads back an optional Bundle.
 */
package com.billing.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

// Binder proxy that forwards requests to the remote billing service
final class BillingServiceProxy implements BillingService
{
	private IBinder remote;

	BillingServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public final IBinder asBinder()
	{
		return this.remote;
	}

	@Override
	public final Bundle request(Bundle bundle) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		Bundle result;
		try
		{
			// The remote side checks this interface descriptor before it reads the rest of the
			// Parcel.
			data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
			if(bundle != null)
			{
				// A leading int marks whether a Bundle follows: 1 means present and 0 means null.
				// The reply is read back using the same rule.
				data.writeInt(1);
				bundle.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			this.remote.transact(1, data, reply, 0);
			// Rethrows an exception written by the remote side before any result is read.
			reply.readException();
			if(0 != reply.readInt())
			{
				Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
				result = (Bundle) creator.createFromParcel(reply);
			}
			else
			{
				result = null;
			}
		}
		finally
		{
			// Both Parcels go back to the pool even when transact or unmarshalling throws.
			reply.recycle();
			data.recycle();
		}

		return result;
	}
}
