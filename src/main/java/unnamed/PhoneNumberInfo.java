package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.TelephonyInfoBase;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class PhoneNumberInfo extends TelephonyInfoBase {
   public PhoneNumberInfo(ToggleSetting setting) {
      super(setting);
   }

   @Override
   protected final String readPhoneNumber(Context context, TelephonyManager manager) {
      return manager.getLine1Number();
   }
}
