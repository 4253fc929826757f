/*
 * Rebuilds an ActionList from a Parcel. It reads a serialized Date for the constructor, then an
 * int count, then that many Action parcelables, each added in turn. The reads must follow the
 * order in which the list was written, or every later field is misread.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.Action;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;

import java.util.Date;

public final class ActionListCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		ActionList actionList = new ActionList((Date) parcel.readSerializable());
		int numberOfActions = parcel.readInt();
		for (int i = 0; i < numberOfActions; i++) {
			Action action = parcel.readParcelable(Action.class.getClassLoader());
			ActionList.add(actionList, action);
		}
		return actionList;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ActionList[size];
	}

}
