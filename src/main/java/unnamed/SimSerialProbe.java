package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.IdentityProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

/**
 * An IdentityProperty whose value is the SIM serial number from TelephonyManager; when that value
 * changes, onChanged asks the shared context manager to reset its IMSI.
 */
public final class SimSerialProbe extends IdentityProperty
{
  public SimSerialProbe(ToggleSetting setting, String n, int t)
  {
    super(setting, n, 20);
  }

  @Override
  protected final String readValue(Context context, TelephonyManager manager) {
    return manager.getSimSerialNumber();
  }

  @Override
  protected final void onChanged() {
    ClientInfo.getInstance().getManagers().getContextManager().resetImsi();
  }
}
