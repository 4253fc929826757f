/*
 * Recreates an SmsAction from a Parcel by reading two strings in writing order, with null as the
 * third argument.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.SmsAction;

public final class SmsActionCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new SmsAction(parcel.readString(), parcel.readString(), null);
   }

   public final Object[] newArray(int size) {
      return new SmsAction[size];
   }
}
