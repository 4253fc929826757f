/*
 * Keeps usage metrics as time-ordered Metrics periods, each persisted encrypted under a "metrics_"
 * key built from its start time, and uploads unsent periods to the license's remote metrics store
 * endpoint. Public entry points load stored periods lazily on first use. recordMeasure counts into
 * the open current period and rolls to a new period after the policy offset. Sums and counts read
 * every retained period after pruning uploaded ones older than the policy delay. The list, and
 * with it current, is guarded by locking the list, while lock guards the storing flag so that one
 * upload runs at a time.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;
import com.dorbetra.lmclientlibrary.android.model.metering.MetricsParser;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MetricsStore extends LocalizingBase
{
  private static final String TAG = MetricsStore.class.getName();
  /**
   * Kept in ascending order by re-sorting after load and replaceMetrics; pruneOld relies on that
   * order to stop early.
   */
  final LinkedList<Metrics> metrics = new LinkedList();

  /**
   * The open period that receives new measures; flush leaves it out of uploads, storeSnapshot
   * includes it.
   */
  private Metrics current;
  /**
   * Guards the check-and-set of storing in sendMetrics.
   */
  final Object lock = new Object();
  /**
   * Set by sendMetrics and cleared through access$200 (or at once when there is no license to send
   * for); while it is true, further sends are dropped rather than queued.
   */
  boolean storing = false;
  /**
   * Set once load has run and never reset in this class, so later calls reuse the in-memory list
   * instead of rereading files.
   */
  private boolean loaded = false;

  /**
   * Adds each period's usage for the measure id between the two dates; load and pruneOld run first
   * so expired periods are not counted.
   */
  private double sumRange(int paramInt, Date paramDate1, Date paramDate2)
  {
    load();
    pruneOld();
    double d = 0D;
    synchronized (metrics)
    {
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
      {
        Metrics localMetrics = (Metrics)localIterator.next();
        d += localMetrics.usageBetween(paramInt, paramDate1, paramDate2);
      }
    }
    return d;
  }

  /**
   * Keys by start time in milliseconds: a start of 1000 ms gives "metrics_1000", so two periods
   * with the same start share one entry.
   */
  private static String keyFor(Metrics paramMetrics)
  {
    return "metrics_" + Long.toString(paramMetrics.getStart().getTime());
  }

  private void sendMetrics(StoreMetricsRequest paramStoreMetricsRequest, boolean paramBoolean)
  {
    synchronized (lock)
    {
      if (storing)
        return;
      storing = true;
    }
    RightsObject localRightsObject = ClientInfo.getInstance().getManagers().getRights().findLicense();
    if (localRightsObject != null)
    {
      RequestFactory localRequestFactory = new RequestFactory();
      UrlBuilder localUrlBuilder1 = UrlBuilder.forRemoteStatus().appendSegment("licenses");
      Long localLong = localRightsObject.getLicense().getId();
      UrlBuilder localUrlBuilder2;
      // Without a license id the path becomes licenses/metrics/store, with no id segment.
      if (localLong != null)
        localUrlBuilder2 = localUrlBuilder1.appendSegment(localLong.toString());
      else
        localUrlBuilder2 = localUrlBuilder1;
      String str = localUrlBuilder2.appendSegment("metrics").appendSegment("store").toString();
      ResponseXmlParser localResponseXmlParser = new ResponseXmlParser();
      StoreMetricsCallback localStoreMetricsCallback = new StoreMetricsCallback(this, ClientInfo.getInstance().getManagers(), paramBoolean, paramStoreMetricsRequest);
      localRequestFactory.setAllowEmptyResponse(false);
      localRequestFactory.disableResponseDataCheck(false);
      localStoreMetricsCallback.suppressErrors(false);
      localStoreMetricsCallback.setSyncEnabled(paramBoolean);
      new StoreMetricsTask(this, ClientInfo.getInstance().getManagers(), localRequestFactory, localStoreMetricsCallback, localRequestFactory, str, paramStoreMetricsRequest, localResponseXmlParser, localStoreMetricsCallback).start();
    }
    else
      synchronized (lock)
      {
        storing = false;
      }
  }

  static boolean access$100(MetricsStore paramMetricsStore, Metrics paramMetrics)
  {
    // Ignores the store argument and delegates to persist.
    return persist(paramMetrics);
  }

  static boolean access$200(MetricsStore paramMetricsStore, boolean paramBoolean)
  {
    // Clears storing without taking lock and returns false whatever the arguments.
    paramMetricsStore.storing = false;
    return false;
  }

  /**
   * Deletes the period's stored entry. Returns true when there was no entry or the removal worked,
   * and false only when an existing entry could not be removed; callers stop on false.
   */
  private static boolean canRemove(Metrics paramMetrics)
  {
    String str = keyFor(paramMetrics);
    EncryptedFileRegistry localEncryptedFileRegistry = ClientInfo.getInstance().getManagers().getFiles();
    if ((localEncryptedFileRegistry.contains(str)) && (!localEncryptedFileRegistry.removeEntry(str)))
      return false;
    else
      return true;
  }

  static boolean persist(Metrics paramMetrics)
  {
    // Periods without usage are not written but still report success.
    if (!paramMetrics.hasUsage())
      return true;
    String str = keyFor(paramMetrics);
    try
    {
      byte[] arrayOfByte = XmlUtils.toBytes(paramMetrics);
      ClientInfo.getInstance().getManagers().getFiles().writeBytes(str, arrayOfByte);
      return true;
    }
    catch (Exception localException)
    {
      // Serialization or write failures surface as false instead of an exception.
      return false;
    }
  }

  private void pruneOld()
  {
    synchronized (metrics)
    {
      // Drops periods that are uploaded and ended before now minus the retention window, deleting
      // their stored entries too.
      long l1 = now().getTime();
      // default retention: 28 days
      long l2 = 2419200000L;
      RightsObject localRightsObject = ClientInfo.getInstance().getManagers().getRights().findLicense();
      // A policy delay, in milliseconds, replaces the default window.
      if ((localRightsObject != null) && (localRightsObject.getPolicy().getDelay() != null))
        l2 = localRightsObject.getPolicy().getDelay().longValue();
      Date localDate = new Date(l1 - l2);
      // With now at day 30 and a 28-day window the cutoff is day 2; if the first period starts on
      // day 3, nothing can qualify and the scan is skipped.
      if (!((Metrics)metrics.getFirst()).getStart().after(localDate))
      {
        Iterator localIterator = metrics.iterator();
        while (localIterator.hasNext())
        {
          Metrics localMetrics = (Metrics)localIterator.next();
          if (localMetrics.getStart().after(localDate))
            break;
          // A period that is not uploaded, ends after the cutoff, or cannot be deleted stays, and
          // the scan goes on past it.
          if ((localMetrics.isUploaded()) && (localMetrics.getEnd().before(localDate)) && (canRemove(localMetrics)))
            localIterator.remove();
        }
      }
    }
  }

  /**
   * Collects uploaded-pending periods other than current into a new list, so callers can extend or
   * send it outside the lock.
   */
  private List<Metrics> unstoredMetrics()
  {
    ArrayList localArrayList = new ArrayList();
    synchronized (metrics)
    {
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
      {
        Metrics localMetrics = (Metrics)localIterator.next();
        if ((localMetrics != current) && (!localMetrics.isUploaded()))
          localArrayList.add(localMetrics);
      }
    }
    return localArrayList;
  }

  /**
   * Reads each "metrics_" entry once; entries that fail to read or parse are skipped. If none
   * survive, an empty period starting now becomes current; otherwise the list is sorted and its
   * latest period becomes current.
   */
  private void load()
  {
    if (loaded)
      return;
    EncryptedFileRegistry localEncryptedFileRegistry = ClientInfo.getInstance().getManagers().getFiles();
    synchronized (metrics)
    {
      metrics.clear();
      List localList = localEncryptedFileRegistry.listKeys("metrics_");
      if (localList.isEmpty())
      {
        metrics.add(new Metrics(now()));
        current = ((Metrics)metrics.getLast());
      }
      else
      {
        MetricsParser localMetricsParser = new MetricsParser();
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          String str = (String)localIterator.next();
          try
          {
            byte[] arrayOfByte = localEncryptedFileRegistry.readEncryptedBytes(str);
            metrics.add((Metrics) XmlUtils.parseXmlBytes(arrayOfByte, localMetricsParser));
          }
          catch (Exception localException)
          {
          }
        }
        if (metrics.isEmpty())
          metrics.add(new Metrics(now()));
        else
          Collections.sort(metrics);
        current = ((Metrics)metrics.getLast());
      }
    }
    loaded = true;
  }

  /**
   * Period boundaries come from the managers' time source rather than from the system clock
   * directly.
   */
  private static Date now()
  {
    return ClientInfo.getInstance().getManagers().getTime().now();
  }

  public final double sumSince(int paramInt, long paramLong)
  {
    Date localDate = now();
    // For example, paramLong 3600000 with now at 10:00 sums usage between 09:00 and 10:00.
    return sumRange(paramInt, new Date(localDate.getTime() - paramLong), localDate);
  }

  public final void recordMeasure(int paramInt)
  {
    load();
    Date localDate = now();
    long l1 = localDate.getTime();
    long l2 = current.getStart().getTime();
    // default period length: 7 days
    long l3 = 604800000L;
    RightsObject localRightsObject = ClientInfo.getInstance().getManagers().getRights().findLicense();
    // A policy offset, in milliseconds, replaces the default period length.
    if ((localRightsObject != null) && (localRightsObject.getPolicy().getOffset() != null))
      l3 = localRightsObject.getPolicy().getOffset().longValue();
    // With the 7-day default, a current period that started 8 days ago rolls over. A new period
    // starting now becomes current, and the old one is persisted if it has usage or dropped if
    // empty. flush then uploads it.
    if (l1 - l2 >= l3)
    {
      Metrics localMetrics;
      synchronized (metrics)
      {
        localMetrics = current;
        current = new Metrics(localDate);
        metrics.add(current);
        if (localMetrics.hasUsage())
          persist(localMetrics);
        else
          metrics.remove(localMetrics);
      }
      // Called after the list lock is released.
      if (localMetrics.hasUsage())
        flush();
    }
    // An empty current period is restarted at this measure's time, so its start marks its first
    // use rather than its creation.
    boolean startNew = !current.hasUsage();
    synchronized (metrics)
    {
      if (startNew)
        current.setStart(localDate);
      current.incrementMeasure(paramInt);
      current.setEnd(localDate);
      // Each measure rewrites the current period's entry, so counts survive a restart.
      persist(current);
    }
  }

  /**
   * True when any period, current included, holds usage.
   */
  public final boolean hasStored()
  {
    load();
    synchronized (metrics)
    {
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
        if (((Metrics)localIterator.next()).hasUsage())
          return true;
      return false;
    }
  }

  /**
   * Replaces local periods with given ones. It takes the span they cover, deletes every local
   * period overlapping that span, then persists each given period marked uploaded and re-sorts. It
   * returns false at the first failed delete or write, leaving the list partly changed.
   */
  public final boolean replaceMetrics(List<Metrics> paramList)
  {
    if (paramList.isEmpty())
      return true;
    load();
    synchronized (metrics)
    {
      Metrics localMetrics1 = (Metrics)paramList.get(0);
      Date localDate1 = localMetrics1.getStart();
      Date localDate2 = localMetrics1.getEnd();
      // The span starts as the first given period's own span. It is widened to cover all given
      // periods only when at least two local periods exist.
      if (metrics.size() >= 2)
      {
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
          Metrics localMetrics3 = (Metrics)localIterator.next();
          if (localMetrics3.getStart().before(localDate1))
            localDate1 = localMetrics3.getStart();
          Date localDate3 = localMetrics3.getEnd();
          Date localDate4 = localDate2;
          if (localDate3.after(localDate4))
            localDate4 = localMetrics3.getEnd();
          localDate2 = localDate4;
        }
      }
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
      {
        Metrics localMetrics2 = (Metrics)localIterator.next();
        if (localMetrics2.overlaps(localDate1, localDate2))
        {
          if (!canRemove(localMetrics2))
            return false;
          localIterator.remove();
        }
      }
      Iterator localIterator2 = paramList.iterator();
      while (localIterator2.hasNext())
      {
        Metrics localMetrics4 = (Metrics)localIterator2.next();
        localMetrics4.setUploaded(true);
        if (!persist(localMetrics4))
          return false;
        metrics.add(localMetrics4);
      }
      Collections.sort(metrics);
      return true;
    }
  }

  /**
   * Integer total of usage for the measure across retained periods, pruned first as in sumRange.
   */
  public final int countFor(int paramInt)
  {
    load();
    pruneOld();
    int i = 0;
    synchronized (metrics)
    {
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
      {
        Metrics localMetrics = (Metrics)localIterator.next();
        i += localMetrics.getUsage(paramInt);
      }
    }
    return i;
  }

  /**
   * Deletes every period and its entry, then starts a fresh current period. It stops with false at
   * the first entry that cannot be deleted.
   */
  public final boolean reset()
  {
    load();
    synchronized (metrics)
    {
      Iterator localIterator = metrics.iterator();
      while (localIterator.hasNext())
      {
        Metrics localMetrics = (Metrics)localIterator.next();
        if (!canRemove(localMetrics))
          return false;
        localIterator.remove();
      }
      metrics.add(new Metrics(now()));
      current = ((Metrics)metrics.getLast());
      // The new period has no usage, so persist writes nothing and returns true.
      return persist(current);
    }
  }

  /**
   * Uploads closed, unsent periods with sync enabled, and sends nothing when there are none.
   */
  public final void flush()
  {
    load();
    List localList = unstoredMetrics();
    if (localList.isEmpty())
      return;
    sendMetrics(new StoreMetricsRequest(localList), true);
  }

  /**
   * Adds the open current period and sends with sync disabled; unlike flush, it sends even when
   * the list is empty.
   */
  public final void storeSnapshot()
  {
    List localList = unstoredMetrics();
    synchronized (metrics)
    {
      if (current != null)
        localList.add(current);
    }
    sendMetrics(new StoreMetricsRequest(localList), false);
  }
}
