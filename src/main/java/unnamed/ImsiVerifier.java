package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionViolationException;

/**
 * A Restriction that, when the SIM state read from the TelephonyManager is 5, compares the IMSI
 * held as the license customer's value with the local IMSI from the context manager. A mismatch
 * throws RestrictionViolationException, and any other SIM state skips the check.
 */
public class ImsiVerifier extends Restriction
{
  private static final String TAG = ImsiVerifier.class.getName();

  public ImsiVerifier(Long id, String name) {
    super(id, name);
  }

  @Override
  public final void execute(int mode, RightsObject rights, ClientManagers managers)
          throws RestrictionViolationException
  {
    int i;
    try
    {
      i = DeviceUtils.getTelephonyManager(managers
              .getAppContext()).getSimState();
    }
    catch (Exception e)
    {
      // when the SIM state can't be read, the IMSI is still compared
      i = 5;
    }
    if (i != 5)
      return;
    String remoteImsi = rights.getLicense().getCustomer().getValue();
    String localImsi = managers.getContextManager().getImsi();

    // Two nulls count as equal; exactly one null, or two different strings, is a violation.
    // Example: remote "123" with local null throws.
    if ((((remoteImsi == null) ^ (localImsi == null)) || ((remoteImsi != null) && (localImsi != null) && (!remoteImsi.equals(localImsi)))))
    {
      throw new RestrictionViolationException(this, "Remote IMSI '" + remoteImsi + "' is not the same as local IMSI '" + localImsi + "'");
    }
  }
}
