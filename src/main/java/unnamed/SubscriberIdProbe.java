package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.IdentityProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

/**
 * An IdentityProperty whose value is the subscriber ID from TelephonyManager; when that value
 * changes, onChanged asks the shared context manager to reset its IMSI.
 */
public final class SubscriberIdProbe
        extends IdentityProperty
{
  public SubscriberIdProbe(ToggleSetting setting, String name, int priority)
  {
    super(setting, name, 15);
  }

  @Override
  protected final String readValue(Context context, TelephonyManager manager) {
    return manager.getSubscriberId();
  }

  @Override
  protected final void onChanged() {
    ClientInfo.getInstance().getManagers().getContextManager().resetImsi();
  }
}
