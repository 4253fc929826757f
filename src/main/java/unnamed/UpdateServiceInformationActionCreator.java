/*
 * Rebuilds an UpdateServiceInformationAction from a Parcel by reading a string, an int flag where
 * only 1 means true, and then a ServiceInformationGroup through that class's loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.UpdateServiceInformationAction;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;

public final class UpdateServiceInformationActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		// Java evaluates arguments left to right, so the argument order here is also the order of
		// reads from the parcel.
		return new UpdateServiceInformationAction(parcel.readString(), parcel.readInt() == 1, (ServiceInformationGroup) parcel.readParcelable(ServiceInformationGroup.class.getClassLoader()));
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new UpdateServiceInformationAction[i];
	}

}
