/*
 * Recreates an OpenSettingsAction from a Parcel by reading one string, with null as the second
 * argument; newArray returns typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.OpenSettingsAction;

public final class OpenSettingsActionCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new OpenSettingsAction(parcel.readString(), null);
   }

   public final Object[] newArray(int size) {
      return new OpenSettingsAction[size];
   }
}
