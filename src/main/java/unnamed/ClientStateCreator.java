/*
 * Rebuilds a CommClientHttp$State from a Parcel by reading a cookie count and then that many
 * CookieParcel entries, passing the list with a null second argument. A count of zero or less
 * gives an empty cookie list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp$State;
import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp$State$CookieParcel;

import java.util.ArrayList;

public final class ClientStateCreator
        implements
        Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    ArrayList cookies = new ArrayList();

    for (int len = parcel.readInt(); len > 0; len--) {
      cookies.add(parcel.readParcelable(CommClientHttp$State$CookieParcel.class.getClassLoader()));
    }

    return new CommClientHttp$State(cookies, null);
  }

  public final Object[] newArray(int size) {
    return new CommClientHttp$State[size];
  }
}
