/*
 * An IdentityProperty whose value is the device ID reported by TelephonyManager; when that value
 * changes, onChanged asks the shared context manager to reset its IMEI.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.IdentityProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class DeviceIdProbe extends IdentityProperty
{
  public DeviceIdProbe(ToggleSetting setting, String n, int t)
  {
    super(setting, n, 15);
  }

  @Override
  protected final String readValue(Context context, TelephonyManager manager)
  {
    return manager.getDeviceId();
  }

  @Override
  protected final void onChanged() {
    ClientInfo.getInstance().getManagers().getContextManager().resetImei();
  }
}
