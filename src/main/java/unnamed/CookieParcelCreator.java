/*
 * Rebuilds cookie parcel objects from an Android Parcel by handing the parcel to the cookie
 * class's own fromParcel method, and allocates typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp$State$CookieParcel;

public final class CookieParcelCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return CommClientHttp$State$CookieParcel.fromParcel(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new CommClientHttp$State$CookieParcel[i];
	}

}
