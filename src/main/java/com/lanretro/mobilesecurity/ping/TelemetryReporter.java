package com.lanretro.mobilesecurity.ping;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.BuddyContact;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockManager;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that write telemetry rows into module "12002" of the Ping table. Each recorder
 * takes one PingDatabase reference from getInstance and must hand it back with release.
 */
public final class TelemetryReporter
{
  private TelemetryReporter()
  {
    // make the constructor private to avoid any instance of this class
  }

  /**
   * WIFI is reported by type alone, compared case-insensitively. Other networks become
   * type-subtype, e.g. "MOBILE" with subtype "UMTS" gives "MOBILE-UMTS".
   */
  public static String describeNetwork(final NetworkInfo info)
  {
    String networkType = info.getTypeName();
    String networkSubtype = info.getSubtypeName();

    // For WIFI, only report type
    if (!networkType.equalsIgnoreCase("WIFI"))
    {
      networkType = (networkType + "-" + networkSubtype);
    }

    return networkType;
  }

  public static void startPingThread(final Context context)
  {
    new TelemetryPingThread("TelemetryPing", context).start();
  }
  
  /**
   * Indicates that an attempt to buy the full version has occurred.
   */
  public static void recordBuyFullVersion(final Context context, int buyFullVersion)
  {
    // getInstance raises the open count, so the release below must run on every path.
    PingDatabase database = PingDatabase.getInstance(context);
    ContentValues values = new ContentValues();

    values.put("A", "buy_full_version");
    values.put("B", buyFullVersion);
    // updatePing keeps a single row keyed by A, so each call overwrites B rather than adding to
    // it.
    database.updatePing("12002", "A=?", new String[] { "buy_full_version" }, values);

    database.release();
  }
  
  /**
   * Schedules a reporting task on the telemetry handler.
   */
  public static void scheduleTask(final Context context, final AnalyticsKey key,
      final boolean isParam)
  {
    scheduleTaskDelayed(context, key, isParam, 0);
  }
  
  /**
   * Schedules a reporting task on the telemetry handler after the given delay
   * in milliseconds.
   */
  public static void scheduleTaskDelayed(final Context context, final AnalyticsKey key,
      final boolean isParam, final long delay)
  {
    Runnable pingTask = new DelayedPingTask(context, key, isParam);
    Handler telemetryHandler = ApplicationLauncher.getTelemetryHandler();
    
    // The delay is in milliseconds; scheduleTask passes 0 to run as soon as the handler's queue
    // reaches it.
    telemetryHandler.postDelayed(pingTask, delay); 
  }

  /**
   * Records installed packages whose names start with a known competitor
   * prefix.
   */
  private static void reportCompetitors(final Context context, final PingDatabase database)
  {
    final String[] ids =
    { "com.trendmicro", "com.mcafee", "com.smrtguard", "com.smobile", "com.qihoo", "com.netqin",
        "com.jxphone", "com.fsecure", "com.wsandroid", "com.lookout", "com.aegislab",
        "com.dragon.pandafirewall" };
    Set<String> fullIds = new HashSet<String>();
    fullIds.addAll(Arrays.asList(ids));

    // Extra prefixes come as one comma-separated preference. The set drops duplicates, and empty
    // pieces such as those from "a,,b" are skipped by the isEmpty check below.
    String additionalIds = context.getSharedPreferences("TelemetryPing", Context.MODE_PRIVATE)
        .getString("Competitors", "");
    if (!TextUtils.isEmpty(additionalIds))
    {
      fullIds.addAll(Arrays.asList(additionalIds.split(",")));
    }

    ContentValues values = new ContentValues();
    PackageManager manager = context.getPackageManager();
    // GET_UNINSTALLED_PACKAGES also lists removed packages whose data directory was kept.
    for (PackageInfo installedPackage : manager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES))
    {
      // A package matching several prefixes gets one row per match. Rows are inserted, so each
      // collection adds them again.
      for (String id : fullIds)
      {
        if (!TextUtils.isEmpty(id) && installedPackage.packageName.startsWith(id))
        {
          values.clear();
          values.put("A", "competitor");
          values.put("B", installedPackage.packageName);
          values.put("C", Integer.toString(installedPackage.versionCode));
          values.put("D", installedPackage.versionName);
          database.insertPing("12002", values);
        }
      }
    }
  }

  public static void postTask(final Context context, final AnalyticsScreen analyticsScreen)
  {
    Runnable pingTask = new PingTask(context, analyticsScreen);
    Handler telemetryHandler = ApplicationLauncher.getTelemetryHandler();
    
    telemetryHandler.post(pingTask);
  }

  /**
   * Indicates that a call was blocked.
   * 
   * @param number
   *          Call Number
   */
  public static void recordBlockedCall(final Context context, final String number)
  {
    recordBlockedNumber(context, "C", number);
  }

  /**
   * Indicates that a user has upgraded from one product to another.
   * 
   * @param from
   *          Product name they started with
   * @param to
   *          Product name they upgraded to
   */
  public static void recordUpgradePath(final Context context, final String from, final String to)
  {
    Log.v("AcmePing", String.format("onUpgrageFromFreemium(%s, %s)", new Object[]
    { from, to }));
    PingDatabase database = PingDatabase.getInstance(context);
    ContentValues values = new ContentValues();
    values.put("A", "upgrade_path");
    values.put("B", from);
    values.put("C", to);
    // Inserted, not updated, so every upgrade adds its own row.
    database.insertPing("12002", values);

    database.release();
  }

  /**
   * Indicates virus definitions were updated.
   * 
   * @param success
   *          Indication of success (true) or failure (false).
   */
  public static void recordLiveUpdate(final Context context, final boolean success)
  {
    PingDatabase database = PingDatabase.getInstance(context);

    // The "liveupdate" row holds B as attempts, C as successes and D as failures.
    if (success)
    {
      incrementCounter(database, "liveupdate", "C");
    }
    else
    {
      incrementCounter(database, "liveupdate", "D");
    }

    database.release();
  }

  /**
   * Get the counter value for the specified key and field, or 0 if none is
   * stored.
   */
  private static long readCounter(final PingDatabase database, final String key, final String field)
  {
    // A missing row or an empty field reads as 0. The field must be one of the letter columns A to
    // Z returned by queryPing.
    String countString = "0";

    Cursor cursor = database.queryPing("12002", "A=?", new String[] { key });
    if (cursor.moveToFirst())
    {
      countString = cursor.getString(cursor.getColumnIndex(field));
      if (TextUtils.isEmpty(countString))
      {
        countString = "0";
      }
    }
    // Closed before parsing, so a NumberFormatException from non-numeric text cannot leave the
    // cursor open.
    cursor.close();

    return Long.parseLong(countString);
  }

  /**
   * Indicates a locate occurred.
   */
  public static void recordLocateCount(final Context context)
  {
    PingDatabase database = PingDatabase.getInstance(context);

    // increment locate count
    incrementCounter(database, "locate", "C");

    database.release();
  }

  /**
   * Set the WipeLockComplete field
   */
  public static void markWipeLockComplete(final Context context)
  {
    // commit writes synchronously. collectTelemetry reads this value with "0" as the default.
    context.getSharedPreferences("TelemetryPing", Context.MODE_PRIVATE).edit()
        .putString("WipeLockComplete", "1").commit();
  }
  
  /**
   * Records the result of a Locate operation and which location providers
   * are enabled.
   */
  public static void recordLocateResult(final Context context, final String latLon)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    ContentValues values = new ContentValues();

    values.put("A", "locate");
    values.put("B", latLon);
    boolean isGpsEnable = PingHelper.isLocationProviderEnabled(context, LocationManager.GPS_PROVIDER);
    boolean isNetEnable = PingHelper.isLocationProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    // set field D with a number to indicate the location providers are enabled
    // 0 - no provider
    // 1 - only gps
    // 2 - only network
    // 3 - both network and gps
    if (isGpsEnable && isNetEnable)
      values.put("D", 3);
    else if (isNetEnable)
      values.put("D", 2);
    else if (isGpsEnable)
      values.put("D", 1);
    else
      values.put("D", 0);
    // Only the given columns change, so the locate counter in C from recordLocateCount survives
    // this update.
    database.updatePing("12002", "A=?", new String[]{"locate"}, values);
    
    database.release();
  }

  /**
   * Indicate that a Lock operation has occurred (Wipe Lock).
   */
  public static void recordWipeLock(final Context context)
  {
    PingDatabase database = PingDatabase.getInstance(context);

    incrementCounter(database, "wipe_lock", "D");

    database.release();
  }

  /**
   * Records what caused a lockout and keeps the earliest lockout time.
   */
  public static void recordLockoutBy(final Context context, final String lockoutBy)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    ContentValues values = new ContentValues();

    values.put("A", "lockout_by");
    values.put("B", lockoutBy);
    // Every lockout cause is inserted as its own row.
    database.insertPing("12002", values);

    // elapsedRealtime counts from boot, so the stored value is seconds since boot.
    long elapsedRealtimeSeconds = SystemClock.elapsedRealtime() / 1000;

    long previousWipeTimeStamp = readCounter(database, "wipe_lock", "E");

    // keep the first stored timestamp, since values from different boots cannot be compared
    if (previousWipeTimeStamp != 0)
    {
      elapsedRealtimeSeconds = previousWipeTimeStamp;
    }

    values.clear();
    values.put("A", "wipe_lock");
    values.put("E", Long.toString(elapsedRealtimeSeconds));
    database.updatePing("12002", "A=?", new String[]{"wipe_lock"}, values);

    database.release();
  }

  /**
   * Indicates that a phishing web page has been blocked.
   */
  public static void recordAntiPhishingBlockedPage(final Context context)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    incrementCounter(database, "anti_phishing_blocked_pages", "B");

    database.release();
  }

  /**
   * Indicates that a remote command attempt has occurred.
   */
  public static void recordRemoteCommand(final Context context, final String remoteCommandType)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    // The counter counts all commands; the type is also kept as a separate row per call.
    incrementCounter(database, "remote_command", "B");

    ContentValues values = new ContentValues();
    values.put("A", "remote_command_type");
    values.put("B", remoteCommandType);
    database.insertPing("12002", values);

    database.release();
  }

  /**
   * Indicates that a live update attempt has occurred; not whether it was
   * successful (see recordLiveUpdate)
   */
  public static void recordLiveUpdateAttempt(final Context context)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    incrementCounter(database, "liveupdate", "B");

    database.release();
  }

  /**
   * Indicates that a text message has been blocked.
   */
  public static void recordBlockedSms(final Context context, final String number)
  {
    recordBlockedNumber(context, "D", number);
  }

  private static void recordBlockedNumber(final Context context, final String field,
      final String number)
  {
    if (TextUtils.isEmpty(number))
    {
      Log.v("AcmePing", "onCallOrSMSBlocked(): number is empty.");
      return;
    }

    // The hash is taken from the formatted form, so a change in formatting changes the stored
    // hashes.
    String formattedNumber = PhoneNumberUtils.formatNumber(number);
    PingDatabase database = PingDatabase.getInstance(context);

    // increment blocked call or SMS count
    incrementCounter(database, "call_firewall", field);

    // also update the list of blocked call or SMS numbers
    String hashedNumber = null;
    try
    {
      // Only the SHA-1 hex is stored, prefixed "No-". Without SHA-1 the counter is still raised
      // but no number row is added.
      hashedNumber = SystemUtils.sha1Hex(formattedNumber);
    }
    catch (NoSuchAlgorithmException ex)
    {
      Log.e("AcmePing", "No SHA1 algorithm.", ex);
    }

    if (hashedNumber != null)
    {
      ContentValues values = new ContentValues();

      values.put("A", "blocked_number");
      values.put("B", "No-" + hashedNumber);
      database.insertPing("12002", values);
    }

    database.release();
  }

  static void incrementCounter(final PingDatabase database, final String key, final String field)
  {
    long currentCount = readCounter(database, key, field);

    currentCount++;

    ContentValues values = new ContentValues();
    values.put("A", key);
    values.put(field, Long.toString(currentCount));
    // Counts are stored as decimal strings. updatePing throws SQLException if more than one row
    // has this key.
    database.updatePing("12002", "A=?", new String[] { key }, values);
  }

  /**
   * Collects the current call firewall, wipe lock, collector, network and
   * competitor state into the ping table.
   */
  static void collectTelemetry(final Context context)
  {
    PingDatabase database = PingDatabase.getInstance(context);
    SharedPreferences preferences = context.getSharedPreferences("TelemetryPing", Context.MODE_PRIVATE);
    ContentValues values = new ContentValues();

    values.put("A", "call_firewall");
    BlockManager.getInstance();
    values.put("B", Integer.toString(BlockManager.getBlockedCount(context)));
    database.updatePing("12002", "A=?", new String[] { "call_firewall" }, values);

    values.clear();
    values.put("A", "wipe_lock");
    // Stays "0" until markWipeLockComplete stores "1".
    values.put("B", preferences.getString("WipeLockComplete", "0"));
    AntiTheftCommandHandler.getInstance();
    // A null buddy list counts as 0 buddies and 0 confirmed.
    List<BuddyContact> buddies = AntiTheftCommandHandler.getBuddies(context, true);
    int buddyCount = 0;
    int confirmedCount = 0;
    if (buddies != null)
    {
      buddyCount = buddies.size();
      for (BuddyContact contact : buddies)
      {
        if (contact.isChecked())
        {
          confirmedCount++;
        }
      }
    }
    values.put("C", Integer.toString(buddyCount));
    values.put("F", Integer.toString(confirmedCount));
    database.updatePing("12002", "A=?", new String[] { "wipe_lock" }, values);

    values.clear();
    values.put("A", "collector");
    values.put("B", CollectorHelper.shouldCollect(context) ? "1" : "0");
    database.updatePing("12002", "A=?", new String[] { "collector" }, values);

    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
      if (activeNetwork != null && activeNetwork.isConnected())
      {
        String networkName = describeNetwork(activeNetwork);
        // only add a network row if this network/roaming combination is not recorded yet
        Cursor cursor = database.queryPing("12002", "A=? and B=? and C=?", new String[]
        { "network", networkName, activeNetwork.isRoaming() ? "1" : "0" });
        if (!cursor.moveToFirst())
        {
          values.clear();
          values.put("A", "network");
          values.put("B", networkName);
          values.put("C", activeNetwork.isRoaming() ? "1" : "0");
          database.insertPing("12002", values);
        }
        cursor.close();
      }
    }

    reportCompetitors(context, database);

    database.release();
  }
}
