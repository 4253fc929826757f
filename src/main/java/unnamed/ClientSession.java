/*
 * A named ToggleSetting whose onChanged asks the shared context manager to reset its MAC value.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class ClientSession extends ToggleSetting
{
  public ClientSession(String n)
  {
    super(n);
  }

  @Override
  public final void onChanged() {
    ClientInfo.getInstance().getManagers().getContextManager().resetMac();
  }
}
