/*
 * Rebuilds a ServiceInformationGroup from a Parcel by reading a name, an integer, an item count,
 * and then that many parcelable items.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.util.ArrayList;

public final class ServiceInformationGroupCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String groupName;
        Integer num;
        int count;
        ArrayList arrayList;
        groupName = parcel.readString();
        num = parcel.readInt();
        count = parcel.readInt();
        // The count presizes the list. Zero gives an empty list, and a negative count makes the
        // ArrayList constructor throw IllegalArgumentException.
        arrayList = new ArrayList(count);
        for(int i=0; i< count; i++) {
        // Items are read with ServiceInformationItem's class loader so that their creator can be
        // found.
        arrayList.add(parcel.readParcelable(ServiceInformationItem.class.getClassLoader()));
        }
        return new ServiceInformationGroup(groupName, num, arrayList);
    }

    public final Object[] newArray(int i) {
        return new ServiceInformationGroup[i];
    }
}
