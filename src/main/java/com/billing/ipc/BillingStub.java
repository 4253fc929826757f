package com.billing.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the market billing service interface. fromBinder gives the client side;
 * a service implementing request() extends this class.
 */
public abstract class BillingStub extends Binder implements BillingService
{
	static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	static final int TRANSACTION_REQUEST = 1;

	public BillingStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, otherwise a proxy.
	 */
	public static BillingService fromBinder(IBinder binder)
	{
		if (binder == null)
		{
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof BillingService)
		{
			return (BillingService) local;
		}
		return new BillingServiceProxy(binder);
	}

	public IBinder asBinder()
	{
		return this;
	}

	/**
	 * The reverse of BillingServiceProxy.request: an int flag and the bundle in, no exception, an
	 * int flag and the bundle out.
	 */
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code)
		{
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_REQUEST:
			{
				data.enforceInterface(DESCRIPTOR);
				Bundle bundle = null;
				if (0 != data.readInt())
				{
					bundle = Bundle.CREATOR.createFromParcel(data);
				}
				Bundle result = request(bundle);
				reply.writeNoException();
				if (result != null)
				{
					reply.writeInt(1);
					result.writeToParcel(reply, 0);
				}
				else
				{
					reply.writeInt(0);
				}
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
		}
	}
}
