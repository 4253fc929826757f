/*
 * A DevProperty whose value is the line-1 phone number from TelephonyManager, which may be null or
 * empty when the device lacks it.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.DevProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class PhoneNumberInfo extends DevProperty {
   public PhoneNumberInfo(ToggleSetting setting) {
      super(setting);
   }

   @Override
   protected final String readValue(Context context, TelephonyManager manager) {
      return manager.getLine1Number();
   }
}
