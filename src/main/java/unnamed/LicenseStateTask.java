/*
 * Refreshes the owner's cached license state on a worker thread. It loads the stored value on
 * first use and computes a fresh one. It notifies license listeners when a forced check sees a
 * change, writes the new value only when it differs, and finally clears the owner's refreshing
 * flag.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

final class LicenseStateTask
  implements Runnable
{
  private boolean forceCheck;
  private LicenseManager owner;

  LicenseStateTask(LicenseManager paramLicenseManager, boolean paramBoolean)
  {
    owner = paramLicenseManager;
    forceCheck = paramBoolean;
  }

  @Override
  public final void run()
  {
    EncryptedFileRegistry localEncryptedFileRegistry = ClientInfo.getInstance().getManagers().getFiles();
    if ((owner.stateKey == null) && (localEncryptedFileRegistry.contains("license_state")))
      owner.stateKey = LicenseManager.getStoredState(owner);
    String str = LicenseManager.computeState(owner);
    // Listeners fire only on a forced check where both values are known, so a first load or a
    // state turning null never notifies.
    if ((forceCheck) && (owner.stateKey != null) && (str != null) && (!owner.stateKey.equals(str)))
    {
      ClientInfo.getInstance().notifyLicenseListeners();
    }
    boolean bool1;
    if (owner.stateKey == null)
      bool1 = true;
    else
      bool1 = false;
    boolean bool2;
    if (str == null)
      bool2 = true;
    else
      bool2 = false;
    // changed when exactly one side is null, or both are set and differ
    boolean bool3;
    if (!(bool1 ^ bool2) && ((owner.stateKey == null) || (str == null) || (owner.stateKey.equals(str))))
      bool3 = false;
    else
      bool3 = true;
    owner.stateKey = str;
    if (bool3)
      LicenseManager.storeState(owner, str);
    // Cleared last, so the refreshing flag stays set until the new state has been stored.
    LicenseManager.setRefreshing(owner, false);
  }
}
