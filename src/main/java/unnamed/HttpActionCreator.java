/*
 * Reconstructs an HttpAction from a Parcel by reading its fields in a fixed order: three strings,
 * a counted list of HttpParameter parcelables, another string and two int-encoded booleans.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.HttpAction;
import com.dorbetra.lmclientlibrary.android.actions.HttpParameter;

import java.util.ArrayList;

public final class HttpActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		String s = parcel.readString();
		String s1 = parcel.readString();
		String s2 = parcel.readString();
		// A negative count leaves the parameter list null; a count of 0 gives an empty list.
		int i = parcel.readInt();
		ArrayList arraylist = null;
		if (i >= 0)
		{
			arraylist = new ArrayList();
			for (int j = 0; j < i; j++)
			{
				arraylist.add(parcel.readParcelable(HttpParameter.class.getClassLoader()));
			}

		}
		// Java evaluates arguments left to right, so the last string and the two flags are read in
		// argument order; only an int of 1 means true.
		return new HttpAction(s, s1, s2, arraylist, parcel.readString(), Boolean.valueOf(parcel.readInt() == 1), parcel.readInt() == 1);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new HttpAction[i];
	}

}
