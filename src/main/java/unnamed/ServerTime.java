/*
 * Gives a clock that never reads earlier than the last known server time. The server value is
 * cached in memory, loaded lazily from the encrypted "server_time" entry, and now returns the
 * later of that value and device time. sync requests time/now from the remote status service with
 * at most one request in flight, using requestLock and syncing. maybeSync fires it at random by
 * the policy ratio. timeLock guards the cached value and its file, and saveTime hands writes to a
 * background thread.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

import java.util.Calendar;
import java.util.Date;

public class ServerTime extends LocalizingBase
{
  private static final String TAG = ServerTime.class.getName();
  Date serverTime = null;
  final Object timeLock = new Object();
  private final Object requestLock = new Object();
  boolean syncing = false;

  /**
   * Drops the cached server time and returns null whatever the arguments.
   */
  static Date access$100(ServerTime paramServerTime, Date paramDate)
  {
    paramServerTime.serverTime = null;
    return null;
  }

  /**
   * Clears syncing so that a later sync can start.
   */
  static boolean access$200(ServerTime paramServerTime, boolean paramBoolean)
  {
    paramServerTime.syncing = false;
    return false;
  }

  private void ensureLoaded()
  {
    if (serverTime == null)
      serverTime = readStoredTime();
  }

  /**
   * A missing entry or null string gives null. A value that cannot be parsed or read starts a sync
   * and also gives null, so now falls back to device time.
   */
  private Date readStoredTime()
  {
    try
    {
      EncryptedFileRegistry localEncryptedFileRegistry = ClientInfo.getInstance().getManagers().getFiles();
      String str;
      synchronized (timeLock)
      {
        if (localEncryptedFileRegistry.contains("server_time"))
          str = localEncryptedFileRegistry.readString("server_time");
        else
          return null;
      }
      if (str == null)
        return null;
      Date localDate = new Date(Long.parseLong(str));
      return localDate;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      sync();
      return null;
    }
    catch (Exception localException)
    {
      sync();
    }
    return null;
  }

  public final Date now()
  {
    ensureLoaded();
    Date localDate = Calendar.getInstance().getTime();
    synchronized (timeLock)
    {
      if (serverTime == null)
        return localDate;
      // With device 1000 ms and server 5000 ms this returns 5000; with device 6000 ms it returns
      // 6000.
      return new Date(Math.max(localDate.getTime(), serverTime.getTime()));
    }
  }

  protected final void saveTime(Date paramDate)
  {
    new Thread(new ServerTimeUpdater(this, paramDate)).start();
  }

  protected final boolean isTimeSynced()
  {
    ensureLoaded();
    synchronized (timeLock)
    {
      if (serverTime != null)
      {
        Date localDate = Calendar.getInstance().getTime();
        // Synced unless the stored server time is 30 s or more ahead of the device; a device ahead
        // of the server, or no stored time, counts as synced.
        boolean bool = serverTime.getTime() - localDate.getTime() < 30000L;
        return bool;
      }
      return true;
    }
  }

  public final void maybeSync()
  {
    double d;
    RightsObject localRightsObject = ClientInfo.getInstance().getManagers().getRights().findLicense();
    if ((localRightsObject == null) || (localRightsObject.getPolicy() == null) || (localRightsObject.getPolicy().getRatio() == null))
      d = 0.01D;
    else
      d = localRightsObject.getPolicy().getRatio().doubleValue();
    // With the default ratio of 0.01, about one call in a hundred starts a sync.
    if (Math.random() < d)
      sync();
  }

  public final void sync()
  {
    // The check-and-set on syncing lets only one request run at a time; later calls return at
    // once.
    synchronized (requestLock)
    {
      if (syncing)
        return;
      syncing = true;
    }
    RequestFactory localRequestFactory = new RequestFactory();
    String str = UrlBuilder.forRemoteStatus().appendSegment("time").appendSegment("now").toString();
    LongParser localLongParser = new LongParser(this);
    DateResponseHandler localDateResponseHandler = new DateResponseHandler(this, ClientInfo.getInstance().getManagers());
    localDateResponseHandler.suppressErrors(false);
    localRequestFactory.setAllowEmptyResponse(false);
    HttpRequestTask localHttpRequestTask = new HttpRequestTask(this, ClientInfo.getInstance().getManagers(), localRequestFactory, localDateResponseHandler, localRequestFactory, str, localLongParser, localDateResponseHandler);
    localHttpRequestTask.start();
  }

  public final boolean clearTime()
  {
    synchronized (timeLock)
    {
      serverTime = null;
      // Clears the cache and the entry under the same lock and returns whether the removal worked.
      return ClientInfo.getInstance().getManagers().getFiles().removeEntry("server_time");
    }
  }
}
